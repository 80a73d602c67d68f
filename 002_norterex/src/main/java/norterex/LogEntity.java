package norterex;

import lombok.Value;

import org.eclipse.jgit.lib.FileMode;

/**
 * A file in a logged commit: its path there, blob and mode.
 */
@Value
public class LogEntity {
    RepoPath path;
    Revision objectId;
    FileMode fileMode;
}
