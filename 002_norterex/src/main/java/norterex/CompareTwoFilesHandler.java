package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Carries out the answer to "compare the two files with each other?": with each other, or each with the repository.
 */
final class CompareTwoFilesHandler implements ConfirmationDialog.Answer {

    CompareTwoFilesHandler(@NotNull ShowChangesAction action, @NotNull Collection<? extends FileEntry> entries,
                           @NotNull List<FileEntry> supported) {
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

    private final ShowChangesAction action;
    private final Collection<? extends FileEntry> entries;
    private final List<FileEntry> supported;
}
