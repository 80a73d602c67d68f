package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A first-parent chain of a blame's history, starting at a location: the start commit, or a merged parent of the
 * merge (superiorMergeCommit) that queued it. The walk fills its entries, where it began and the entry it joined.
 */
final class BlameRoot {

    BlameRoot(@NotNull CommitLocation location, @Nullable CommitEntry superiorMergeCommit) {
        this.location = location;
        this.superiorMergeCommit = superiorMergeCommit;
    }

    final CommitLocation location;
    final CommitEntry superiorMergeCommit;
    final List<CommitEntry> entries = new ArrayList<>();
    CommitLocation rootCommitPath;
    CommitEntry joinedEntry;
}
