package norterex;

import java.nio.file.Path;

import lombok.Value;

/**
 * The files of a conflict with their titles and the file support each is read with.
 */
@Value
public class ConflictFiles {
    Path leftFile;
    String leftTitle;
    Path rightFile;
    String rightTitle;
    Path resultFile;
    String resultTitle;
    Path baseFile;
    TextFileSupport leftSupport;
    TextFileSupport rightSupport;
    TextFileSupport resultSupport;
    TextFileSupport baseSupport;
}
