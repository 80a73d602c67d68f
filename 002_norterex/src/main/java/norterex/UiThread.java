package norterex;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Runs code on the user-interface thread.
 */
public final class UiThread {

    private UiThread() {
    }

    /**
     * Runs {@code action} later, unless {@code window} is closed by then.
     */
    public static void asyncExec(@NotNull Runnable action, @NotNull ToolWindow window) {
        Display.getDefault().asyncExec(() -> {
            if (!window.isDisposed()) {
                action.run();
            }
        });
    }

    /**
     * Runs {@code action} and waits for its result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T callSync(@NotNull Supplier<T> action) {
        final Object[] result = new Object[1];
        Display.getDefault().syncExec(() -> result[0] = action.get());
        return (T) result[0];
    }
}
