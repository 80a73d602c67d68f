package norterex;

import java.nio.file.Path;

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
    DeferredAction openIndexEditor(WorkingTreeFile file, String revision, Path leftLocalPath,
                                   Path rightLocalPath, Path writeBackPath, TextFileSupport leftDiff,
                                   TextFileSupport rightDiff, TextFileSupport indexEditor,
                                   @Nullable IndexEditSelection indexEditSelection,
                                   WorkspaceFileProvider workspaceFileProvider) throws OperationException;
}
