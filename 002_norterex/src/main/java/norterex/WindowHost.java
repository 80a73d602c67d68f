package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * Where tool windows run: the shell they belong to, or none for top-level windows.
 */
public class WindowHost {

    public WindowHost(@Nullable Shell parentShell) {
        this.parentShell = parentShell;
    }

    @Nullable
    public Shell getParentShell() {
        return parentShell;
    }

    @Nullable
    private final Shell parentShell;
}
