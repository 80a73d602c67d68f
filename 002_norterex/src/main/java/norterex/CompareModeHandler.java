package norterex;

/**
 * Shows the changes of a file in the mode chosen in its {@link CompareModeDialog}.
 */
record CompareModeHandler(ShowChangesAction action, FileEntry entry, CompareModeDialog dialog) implements Runnable {

    @Override
    public void run() {
        action.showFileChange(entry, dialog.getMode(), true);
    }
}
