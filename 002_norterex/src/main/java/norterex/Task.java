package norterex;

import lombok.Getter;
import org.jetbrains.annotations.NotNull;

/**
 * An action of a window, run from its toolbar or a key, with a label and description for the toolbar.
 */
@Getter
public abstract class Task {

    protected Task() {
        this("", "", "");
    }

    /**
     * @param title not used: nothing shows it
     */
    protected Task(@NotNull String label, @NotNull String description, @NotNull String title) {
        this.label = label;
        this.description = description;
    }

    @NotNull
    public static Task of(@NotNull String label, @NotNull String description, @NotNull Runnable action) {
        return new Task(label, description, label) {
            @Override
            protected void perform() {
                action.run();
            }
        };
    }

    protected abstract void perform();

    public final void run() {
        perform();
    }

    @NotNull
    private final String label;
    @NotNull
    private final String description;
}
