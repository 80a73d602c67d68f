package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Carries out the answer to "compare the two files with each other?": with each other, or each with the repository.
 */
final class CompareTwoFilesHandler implements ConfirmationDialog.Answer {
    private final ShowChangesAction action;
    private final Collection<? extends FileEntry> entries;
    private final List<FileEntry> supported;

    CompareTwoFilesHandler(ShowChangesAction action, Collection<? extends FileEntry> entries, List<FileEntry> supported) {
        this.action = action;
        this.entries = entries;
        this.supported = supported;
    }

    @Override
    public void yes() {
        action.compareTwoFiles(entries);
    }

    @Override
    public void no() {
        action.showAll(supported);
    }
}
