package norterex;

import lombok.RequiredArgsConstructor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Answers what a path is in a commit's tree.
 */
@RequiredArgsConstructor
public final class TreeStatus {

    /**
     * The kind of the entry at the path (spelled exactly), or null if the tree has none.
     */
    @Nullable
    public EntryKind getKind(@NotNull RepoPath path, @NotNull TreeRef tree) {
        final TreeEntry entry = context.findEntry(path, false, context.resolveCommit(tree.getCommit()).getTree(), true);
        return entry != null ? entry.getKind() : null;
    }

    private final GitContext context;
}
