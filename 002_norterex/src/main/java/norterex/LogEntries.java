/*
 * Builds a commit location from a log entry's commit id and the path of its first file.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Log entry helpers.
 */
public final class LogEntries {

    @NotNull
    public static CommitLocation toLocation(@NotNull LogEntry entry) {
        return new CommitLocation(entry.getId(), entry.getEntities()[0].getPath());
    }
}
