package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal dialog: a header and a description above the content a subclass creates, and OK and
 * Cancel buttons below it. Must be opened on the user-interface thread.
 */
public abstract class AbstractDialog {

    /**
     * @param style the shell's SWT style; the dialog is always application modal
     * @param helpKey names the dialog, e.g. for remembered answers
     */
    protected AbstractDialog(int style, @NotNull String helpKey, @NotNull String header, @Nullable String description,
                             @NotNull RepoContext context) {
        this.style = style;
        this.helpKey = helpKey;
        this.header = header;
        this.description = description;
        this.context = context;
    }

    @NotNull
    protected abstract Control createContent(@NotNull Composite parent);

    protected void setTitleText(@NotNull String title) {
        this.title = title;
    }

    /**
     * @param cancel null for a dialog with the OK button alone
     */
    protected void setButtonLabels(@NotNull String ok, @Nullable String cancel) {
        this.okLabel = ok;
        this.cancelLabel = cancel;
    }

    /**
     * @param okDefault whether Enter presses OK rather than Cancel
     */
    protected void setOkDefault(boolean okDefault) {
        this.okDefault = okDefault;
    }

    @NotNull
    protected ButtonBar getButtonBar() {
        return buttonBar;
    }

    protected void okPressed() {
        ok = true;
        shell.close();
    }

    /**
     * @return whether the dialog was left with OK
     */
    public boolean isOk() {
        return ok;
    }

    /**
     * Shows the dialog and waits until it is closed.
     *
     * @return this dialog
     */
    @NotNull
    public AbstractDialog open() {
        final Shell parent = context.getShell() != null && !context.getShell().isDisposed() ? context.getShell() : null;
        final Display display = parent != null ? parent.getDisplay() : Display.getDefault();
        shell = parent != null ? new Shell(parent, style | SWT.APPLICATION_MODAL) : new Shell(display, style | SWT.APPLICATION_MODAL);
        shell.setText(title != null ? title : header);
        shell.setData("help", helpKey);
        shell.setLayout(new GridLayout(1, false));
        new Label(shell, SWT.WRAP).setText(header);
        if (description != null && !description.isEmpty()) {
            new Label(shell, SWT.WRAP).setText(description);
        }
        createContent(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        buttons.setLayout(new GridLayout(cancelLabel != null ? 2 : 1, true));
        buttonBar.ok = new Button(buttons, SWT.PUSH);
        buttonBar.ok.setText(okLabel);
        buttonBar.ok.setEnabled(buttonBar.okEnabled);
        buttonBar.ok.addListener(SWT.Selection, e -> okPressed());
        buttonBar.ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        shell.setDefaultButton(buttonBar.ok);
        if (cancelLabel != null) {
            final Button cancel = new Button(buttons, SWT.PUSH);
            cancel.setText(cancelLabel);
            cancel.addListener(SWT.Selection, e -> shell.close());
            cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            if (!okDefault) {
                shell.setDefaultButton(cancel);
            }
        }

        final Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        shell.setSize(Math.max(size.x, 420), size.y);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return this;
    }

    /**
     * The dialog's buttons.
     */
    protected static final class ButtonBar {

        public void setOkEnabled(boolean enabled) {
            okEnabled = enabled;
            if (ok != null && !ok.isDisposed()) {
                ok.setEnabled(enabled);
            }
        }

        private Button ok;
        private boolean okEnabled = true;
    }

    private final int style;
    private final String helpKey;
    private final String header;
    @Nullable
    private final String description;
    private final RepoContext context;
    private final ButtonBar buttonBar = new ButtonBar();
    private String title;
    private String okLabel = "OK";
    @Nullable
    private String cancelLabel = "Cancel";
    private boolean okDefault = true;
    private boolean ok;
    private Shell shell;
}
