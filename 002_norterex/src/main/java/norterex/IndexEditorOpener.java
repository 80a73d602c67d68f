package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * Opens the Index Editor: HEAD, the index text (in {@code writeBackPath}, saved and staged) and the working tree.
 */
public interface IndexEditorOpener {
    DeferredAction openIndexEditor(WorkingTreeFile file, String revision, Path leftLocalPath, Path rightLocalPath, Path writeBackPath,
                                   TextFileSupport leftSupport, TextFileSupport rightSupport, TextFileSupport indexSupport,
                                   @Nullable IndexEditSelection indexEditSelection, WorkspaceFileProvider workspaceFileProvider)
            throws OperationException;
}
