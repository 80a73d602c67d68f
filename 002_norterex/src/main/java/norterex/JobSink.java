package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Receives the failure of a background job.
 */
@FunctionalInterface
public interface JobSink {

    void failed(String job, Exception error);

    /** Logs a failure and shows it over the context's shell, where it has one. */
    static JobSink forContext(RepoContext context) {
        return (job, error) -> {
            LoggerFactory.getLogger("norterex.jobs").warn(job + " failed", error);
            Shell shell = context.getShell();
            if (shell != null && !shell.isDisposed()) {
                shell.getDisplay().asyncExec(() -> {
                    MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
                    box.setText(job);
                    box.setMessage(String.valueOf(error.getMessage()));
                    box.open();
                });
            }
        };
    }
}
