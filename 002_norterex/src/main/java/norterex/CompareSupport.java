package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What Show Changes needs of the compare: a file's text support, its diff tool's traits, and the compare.
 */
public interface CompareSupport {

    TextFileSupport createTextFileSupport(WorkingTreeFile file, boolean requireOriginal, boolean requireCheckedOut);

    /** Whether the file's diff tool is external; it gets content filtered as checked out. */
    boolean isTracked(String file);

    /** Whether the file's diff tool takes a merge-base file. */
    boolean isMergeable(String file);

    /** Returns what opens the compare on the user-interface thread, or null when nothing is to open. */
    @Nullable
    DeferredAction compare(TextFile leftFile, TextFile rightFile, @Nullable TextFile baseFile, String title, boolean confirmIfEqual,
                           RepoContext context);
}
