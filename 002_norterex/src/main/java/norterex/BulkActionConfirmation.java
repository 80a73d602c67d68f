package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs an action on a selection at once, or, for a large selection, after the user confirms it.
 */
public final class BulkActionConfirmation {

    /** The largest selection that needs no confirmation. */
    public static final int LIMIT = 10;

    private BulkActionConfirmation() {
    }

    /**
     * @param verb the action as in "Do you want to ... 12 files?"
     */
    public static void confirm(int count, @NotNull String title, @NotNull String verb, @NotNull String buttonLabel,
                               @NotNull Runnable action, @NotNull RepoContext context) {
        if (count <= LIMIT) {
            action.run();
            return;
        }
        new ConfirmationDialog("sgBulkAction", title, "Do you want to " + verb + " " + count + " files?",
                "Each file opens its own window.", buttonLabel, "Cancel", true, false, context)
                .show(new ConfirmationDialog.Answer() {
                    @Override
                    public void yes() {
                        action.run();
                    }

                    @Override
                    public void no() {
                    }
                });
    }
}
