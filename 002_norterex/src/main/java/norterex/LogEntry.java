package norterex;

import lombok.Value;

/**
 * A commit of a file's log, its parents rewritten to the nearest logged ancestors, its topological index and the file.
 */
@Value
public class LogEntry {

    /**
     * A logged commit's id and subject.
     */
    @Value
    public static class Commit {
        Revision id;
        String subject;
    }

    Commit commit;
    Revision[] parentIds;
    int topoIndex;
    LogEntity[] entities;

    public Revision getId() {
        return commit.getId();
    }
}
