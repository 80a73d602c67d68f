package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * The owner of the compare and merge windows: the shell they belong to, or none for top-level windows.
 */
public final class ShellOwner extends WindowHost {

    public ShellOwner(@Nullable Shell parentShell) {
        super(parentShell);
    }
}
