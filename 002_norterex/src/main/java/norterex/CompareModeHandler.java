package norterex;

/**
 * Shows the changes of a file in the mode chosen in its {@link CompareModeDialog}.
 */
final class CompareModeHandler implements Runnable {
    private final ShowChangesAction action;
    private final FileEntry entry;
    private final CompareModeDialog dialog;

    CompareModeHandler(ShowChangesAction action, FileEntry entry, CompareModeDialog dialog) {
        this.action = action;
        this.entry = entry;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        action.showFileChange(entry, dialog.getMode(), true);
    }
}
