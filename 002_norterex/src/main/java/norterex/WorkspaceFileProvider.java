package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the working-tree file an Index Editor stages its text for.
 */
public final class WorkspaceFileProvider {

    public WorkspaceFileProvider(@NotNull WorkingTreeFile file) {
        this.file = file;
    }

    @NotNull
    public WorkingTreeFile getFile() {
        return file;
    }

    private final WorkingTreeFile file;
}
