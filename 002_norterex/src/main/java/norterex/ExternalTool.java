package norterex;

import lombok.Value;

/**
 * A program run on a file or folder of the working tree, chosen by name or by the first of its patterns
 * (globs separated by {@code ;}; one ending in {@code /} matches folders) matching the file's name.
 */
@Value
public class ExternalTool {
    public static final ToolVariable FILE_PATH = new ToolVariable("filePath", "File Path");
    public static final ToolVariable FILE_NAME = new ToolVariable("fileName", "File Name");
    public static final ToolVariable FILE_URI = new ToolVariable("fileUri", "File URI");
    public static final ToolVariable ENCODING = new ToolVariable("encoding", "Encoding");
    public static final ToolVariable ROOT_PATH = new ToolVariable("rootPath", "Repository Root");
    String name, patterns;
    ToolCommand command;
}
