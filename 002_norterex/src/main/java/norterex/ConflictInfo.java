package norterex;

import java.nio.file.Path;

import lombok.Value;

/**
 * A file in conflict after a merge: the exported left (ours), right (theirs) and base versions,
 * the result file, the titles of each, and the working-tree file being resolved.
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
