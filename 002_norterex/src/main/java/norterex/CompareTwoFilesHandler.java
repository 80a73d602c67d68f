package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Carries out the answer to "compare the two files with each other?": with each other, or each with the repository.
 */
record CompareTwoFilesHandler(ShowChangesAction action, Collection<? extends FileEntry> entries, List<FileEntry> supported)
        implements ConfirmationDialog.Answer {

    @Override
    public void yes() {
        action.compareTwoFiles(entries);
    }

    @Override
    public void no() {
        action.showAll(supported);
    }
}
