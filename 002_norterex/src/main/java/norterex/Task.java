package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action of a window, run from its toolbar or a key: a label and description for the toolbar, a title for the
 * messages it shows.
 */
public abstract class Task {

    protected Task() {
        this("", "", "");
    }

    protected Task(@NotNull String label, @NotNull String description, @NotNull String title) {
        this.label = label;
        this.description = description;
        this.title = title;
    }

    /**
     * @return a task that runs {@code action}
     */
    @NotNull
    public static Task of(@NotNull String label, @NotNull String description, @NotNull Runnable action) {
        return new Task(label, description, label) {
            @Override
            protected void perform() {
                action.run();
            }
        };
    }

    /**
     * The action itself.
     */
    protected abstract void perform();

    /**
     * Runs the action.
     */
    public final void run() {
        perform();
    }

    @NotNull
    public String getLabel() {
        return label;
    }

    @NotNull
    public String getDescription() {
        return description;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    private final String label;
    private final String description;
    private final String title;
}
