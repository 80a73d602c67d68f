package norterex;

import java.nio.file.Path;

import lombok.Value;

/**
 * A file in conflict: its left (ours), right (theirs), base and result files with titles, and the working-tree file.
 */
@Value
public class ConflictInfo {
    Path leftFile;
    String leftTitle;
    Path rightFile;
    String rightTitle;
    Path resultFile;
    String resultTitle;
    Path baseFile;
    WorkingTreeFile workingTreeFile;
}
