package norterex;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

/**
 * A first-parent chain of a blame's history from the start commit or from a merged parent of superiorMergeCommit.
 */
@RequiredArgsConstructor
final class BlameRoot {

    final CommitLocation location;
    final CommitEntry superiorMergeCommit;
    final List<CommitEntry> entries = new ArrayList<>();
    CommitLocation rootCommitPath;
    CommitEntry joinedEntry;
}
