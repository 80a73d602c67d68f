package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Receives the failure of a background job.
 */
@FunctionalInterface
public interface JobSink {

    void failed(@NotNull String job, @NotNull Exception error);

    /**
     * Logs a failure and shows it in a message box over the context's shell, where it has one.
     */
    @NotNull
    static JobSink forContext(@NotNull RepoContext context) {
        return (job, error) -> {
            LoggerFactory.getLogger("norterex.jobs").warn(job + " failed", error);
            final Shell shell = context.getShell();
            if (shell != null && !shell.isDisposed()) {
                shell.getDisplay().asyncExec(() -> {
                    final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
                    box.setText(job);
                    box.setMessage(String.valueOf(error.getMessage()));
                    box.open();
                });
            }
        };
    }
}
