package norterex;

/**
 * A program run on a file or folder of the working tree, chosen by name or by the file's name.
 */
public final class ExternalTool {

    public static final ToolVariable FILE_PATH = new ToolVariable("filePath", "File Path");
    public static final ToolVariable FILE_NAME = new ToolVariable("fileName", "File Name");
    public static final ToolVariable FILE_URI = new ToolVariable("fileUri", "File URI");
    public static final ToolVariable ENCODING = new ToolVariable("encoding", "Encoding");
    public static final ToolVariable ROOT_PATH = new ToolVariable("rootPath", "Repository Root");

    ExternalTool(String name, String patterns, ToolCommand command) {
        this.name = name;
        this.patterns = patterns;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the file patterns the tool opens, separated by {@code ;}; one ending in {@code /} matches folders
     */
    public String getPatterns() {
        return patterns;
    }

    public ToolCommand getCommand() {
        return command;
    }

    private final String name;
    private final String patterns;
    private final ToolCommand command;
}
