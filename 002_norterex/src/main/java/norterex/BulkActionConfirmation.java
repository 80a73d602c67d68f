package norterex;

/**
 * Runs an action on a selection at once or, for more than {@link #LIMIT} files, once the user confirms it.
 */
public final class BulkActionConfirmation {
    public static final int LIMIT = 10;

    /** @param verb the action as in "Do you want to ... 12 files?" */
    public static void confirm(int count, String title, String verb, String buttonLabel, Runnable action, RepoContext context) {
        if (count <= LIMIT) {
            action.run();
            return;
        }
        new ConfirmationDialog("sgBulkAction", title, "Do you want to " + verb + " " + count + " files?",
                "Each file opens its own window.", buttonLabel, "Cancel", true, false, context).show(action::run);
    }
}
