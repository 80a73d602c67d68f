package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the Index Editor: HEAD, the index text and the working tree side by side.
 */
public interface IndexEditorOpener {

    /**
     * @param writeBackPath the file holding the index text, which the editor saves and stages
     * @return what opens the window on the user-interface thread
     * @throws OperationException when the texts cannot be read
     */
    @NotNull
    DeferredAction openIndexEditor(@NotNull WorkingTreeFile file, @NotNull String revision, @NotNull Path leftLocalPath,
                                   @NotNull Path rightLocalPath, @NotNull Path writeBackPath, @NotNull TextFileSupport leftDiff,
                                   @NotNull TextFileSupport rightDiff, @NotNull TextFileSupport indexEditor,
                                   @Nullable IndexEditSelection indexEditSelection,
                                   @NotNull WorkspaceFileProvider workspaceFileProvider) throws OperationException;
}
