/*
 * Turns failed internal checks into IllegalStateException; assertTrue, require and check behave
 * the same, and the null checks return their argument so a call can sit inside an assignment.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Internal consistency checks; a failed check is a programming error.
 */
public final class Checks {

    private Checks() {
    }

    public static void assertTrue(boolean condition) {
        check(condition);
    }

    public static void require(boolean condition) {
        check(condition);
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Check failed");
        }
    }

    /**
     * Works like check, but the message names what failed, as in "Check failed: " followed by the
     * given text.
     */
    public static void verify(boolean condition, @NotNull String what) {
        if (!condition) {
            throw new IllegalStateException("Check failed: " + what);
        }
    }

    @NotNull
    public static <T> T notNull(@Nullable T value) {
        return requireNonNullNamed(value, "value");
    }

    @NotNull
    public static <T> T requireNonNull(@Nullable T value) {
        return requireNonNullNamed(value, "value");
    }

    /**
     * notNull and requireNonNull both report the name "value"; a non-null value comes back
     * unchanged.
     */
    @NotNull
    public static <T> T requireNonNullNamed(@Nullable T value, @NotNull String name) {
        if (value == null) {
            throw new IllegalStateException(name + " must not be null");
        }
        return value;
    }
}
