package norterex;

import org.eclipse.jgit.lib.FileMode;

/**
 * A logged file version that {@link RootLinker} turns into a node.
 */
public record RootEntry(CommitLocation location, Revision objectId, FileMode fileMode) {
}
