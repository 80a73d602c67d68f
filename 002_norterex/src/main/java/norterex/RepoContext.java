package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * The user-interface context an operation runs in: the shell its dialogs and windows belong to.
 */
public interface RepoContext {

    /** The parent shell for dialogs, or null to open them without one. */
    @Nullable
    Shell getShell();
}
