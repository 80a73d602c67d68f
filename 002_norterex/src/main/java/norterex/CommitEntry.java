package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A logged commit during blame generation: its log entry and file version, its logged parents and children, the
 * root that claimed it and how far it is.
 */
final class CommitEntry {

    CommitEntry(@NotNull CommitLocation location, @NotNull LogEntry info, @NotNull LogEntity entity) {
        this.location = location;
        this.info = info;
        this.entity = entity;
    }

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
