package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * A modal dialog: a header and a description above the content a subclass creates, OK and Cancel
 * below it. Opened on the user-interface thread.
 */
public abstract class AbstractDialog {
    private final int style;
    private final String helpKey, header;
    private final @Nullable String description;
    private final RepoContext context;
    private final ButtonBar buttonBar = new ButtonBar();
    private String title, okLabel = "OK";
    private @Nullable String cancelLabel = "Cancel";
    private boolean okDefault = true, ok;
    private Shell shell;

    /** @param helpKey names the dialog */
    protected AbstractDialog(int style, String helpKey, String header, @Nullable String description, RepoContext context) {
        this.style = style;
        this.helpKey = helpKey;
        this.header = header;
        this.description = description;
        this.context = context;
    }

    protected abstract Control createContent(Composite parent);

    protected void setTitleText(String title) {
        this.title = title;
    }

    /** @param cancel null for the OK button alone */
    protected void setButtonLabels(String ok, @Nullable String cancel) {
        this.okLabel = ok;
        this.cancelLabel = cancel;
    }

    /** Whether Enter presses OK rather than Cancel. */
    protected void setOkDefault(boolean okDefault) {
        this.okDefault = okDefault;
    }

    protected ButtonBar getButtonBar() {
        return buttonBar;
    }

    protected void okPressed() {
        ok = true;
        shell.close();
    }

    /** Whether the dialog was left with OK. */
    public boolean isOk() {
        return ok;
    }

    /** Shows the dialog and waits until it is closed; returns this dialog. */
    public AbstractDialog open() {
        Shell parent = context.getShell() != null && !context.getShell().isDisposed() ? context.getShell() : null;
        Display display = parent != null ? parent.getDisplay() : Display.getDefault();
        shell = parent != null ? new Shell(parent, style | SWT.APPLICATION_MODAL) : new Shell(display, style | SWT.APPLICATION_MODAL);
        shell.setText(title != null ? title : header);
        shell.setData("help", helpKey);
        shell.setLayout(new GridLayout());
        new Label(shell, SWT.WRAP).setText(header);
        if (description != null && !description.isEmpty()) {
            new Label(shell, SWT.WRAP).setText(description);
        }
        createContent(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        buttons.setLayout(new GridLayout(cancelLabel != null ? 2 : 1, true));
        buttonBar.ok = button(buttons, okLabel, this::okPressed);
        buttonBar.ok.setEnabled(buttonBar.okEnabled);
        shell.setDefaultButton(buttonBar.ok);
        if (cancelLabel != null) {
            Button cancel = button(buttons, cancelLabel, shell::close);
            if (!okDefault) {
                shell.setDefaultButton(cancel);
            }
        }
        shell.setSize(Math.max(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, 420), shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return this;
    }

    private static Button button(Composite parent, String label, Runnable action) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        button.addListener(SWT.Selection, e -> action.run());
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return button;
    }

    /** The dialog's buttons. */
    protected static final class ButtonBar {
        private Button ok;
        private boolean okEnabled = true;

        public void setOkEnabled(boolean enabled) {
            okEnabled = enabled;
            if (ok != null && !ok.isDisposed()) {
                ok.setEnabled(enabled);
            }
        }
    }
}
