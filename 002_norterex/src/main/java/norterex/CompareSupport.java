package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What Show Changes needs of the compare: the text support of a file, the diff tool's traits for
 * a file name, and the compare itself.
 */
public interface CompareSupport {

    @NotNull
    TextFileSupport createTextFileSupport(@NotNull WorkingTreeFile file, boolean requireOriginal, boolean requireCheckedOut);

    /**
     * @return whether the file's diff tool is an external one, which gets the content filtered as checked out
     */
    boolean isTracked(String file);

    /**
     * @return whether the file's diff tool takes a merge-base file
     */
    boolean isMergeable(String file);

    /**
     * Prepares the compare of two sides, with an optional merge base.
     *
     * @return what opens the compare on the user-interface thread, or null when nothing is left to open
     */
    @Nullable
    DeferredAction compare(@NotNull TextFile leftFile, @NotNull TextFile rightFile, @Nullable TextFile baseFile, @NotNull String title,
                           boolean suppressEqualHint, @NotNull RepoContext context);
}
