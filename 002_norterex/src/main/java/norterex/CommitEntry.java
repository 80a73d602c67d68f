package norterex;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

/**
 * A logged commit in blame generation, its logged parents and children and the root that claimed it.
 */
@RequiredArgsConstructor
final class CommitEntry {

    @Override
    public String toString() {
        return location.toString();
    }

    final CommitLocation location;
    final LogEntry info;
    final LogEntity entity;
    final List<CommitEntry> parents = new ArrayList<>();
    final List<CommitEntry> children = new ArrayList<>();
    BlameRoot root;
    CompletionState completionState;
}
