package norterex;

import org.eclipse.swt.widgets.Shell;

/** Tells whether the user gave up on an operation: closing the window it runs for cancels it. */
public final class CancelHandler {

    public CancelHandler(RepoContext context) {
        this.shell = context.getShell();
    }

    public boolean isCancelled() {
        return shell != null && shell.isDisposed();
    }

    private final Shell shell;
}
