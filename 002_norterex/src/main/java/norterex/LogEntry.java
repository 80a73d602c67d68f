package norterex;

import lombok.Value;

/**
 * A commit of a file's log: the commit, its parents rewritten to the nearest logged ancestors, its topological index
 * (lower for each parent than for its children) and the file at that commit.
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

        @Override
        public String toString() {
            return id.abbreviate() + " " + subject;
        }
    }

    Commit commit;
    Revision[] parentIds;
    int topoIndex;
    LogEntity[] entities;

    public Revision getId() {
        return commit.getId();
    }
}
