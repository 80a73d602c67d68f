package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A broken invariant of the blame's history, with details of where.
 */
public final class ConsistencyException extends IllegalStateException {

    public ConsistencyException(@NotNull String check, @NotNull String details) {
        super(check + " (" + details + ")");
    }

    public ConsistencyException(@NotNull String check) {
        super(check);
    }
}
