package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the changes of a file in the mode chosen in its {@link CompareModeDialog}.
 */
final class CompareModeHandler implements Runnable {

    CompareModeHandler(@NotNull ShowChangesAction action, @NotNull FileEntry entry, @NotNull CompareModeDialog dialog) {
        this.action = action;
        this.entry = entry;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        action.showFileChange(entry, dialog.getMode(), true);
    }

    private final ShowChangesAction action;
    private final FileEntry entry;
    private final CompareModeDialog dialog;
}
