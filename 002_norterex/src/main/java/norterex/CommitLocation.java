package norterex;

import lombok.Value;

/**
 * A file path as of one commit.
 */
@Value
public class CommitLocation {
    Revision commit;
    RepoPath path;

    @Override
    public String toString() {
        return commit.abbreviate() + ":" + path;
    }
}
