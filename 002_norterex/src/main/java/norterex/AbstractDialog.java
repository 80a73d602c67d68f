/*
 * Base of modal dialogs. A subclass supplies the content and may change the title, button labels
 * and default button before open() builds the shell. open() then runs a nested event loop until
 * the shell is disposed. OK runs okPressed, which sets the result and closes the shell; Cancel
 * only closes it, so isOk() stays false. ButtonBar lets a subclass enable or disable OK before or
 * after the shell exists.
 */
package norterex;

import lombok.AccessLevel;
import lombok.Getter;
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
 * A modal dialog named by its help key (the shell's data): a header and a description above the content
 * a subclass creates, OK and Cancel below. Opened on the user-interface thread.
 */
public abstract class AbstractDialog {
    private final int style;
    private final String helpKey, header;
    private final @Nullable String description;
    private final RepoContext context;
    /**
     * Created with the dialog, so setOkEnabled works before open(); the wanted state is kept and
     * applied once the button exists.
     */
    @Getter(AccessLevel.PROTECTED)
    private final ButtonBar buttonBar = new ButtonBar();
    private String title, okLabel = "OK";
    /**
     * A null cancel label leaves out the Cancel button, and the button row then has one column.
     */
    private @Nullable String cancelLabel = "Cancel";
    private boolean okDefault = true, ok;
    private Shell shell;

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

    /**
     * Takes effect only if called before open(), which reads the labels and okDefault only while
     * building the shell.
     */
    protected void setButtons(String ok, @Nullable String cancel, boolean okDefault) {
        this.okLabel = ok;
        this.cancelLabel = cancel;
        this.okDefault = okDefault;
    }

    protected void okPressed() {
        ok = true;
        shell.close();
    }

    public boolean isOk() {
        return ok;
    }

    public AbstractDialog open() {
        Shell parent = context.getShell();
        Display display = Display.getDefault();
        // SWT.APPLICATION_MODAL is added to the subclass's style; without a parent shell from the
        // context, the dialog becomes a top-level shell on the default display.
        shell = parent != null ? new Shell(parent, style | SWT.APPLICATION_MODAL) : new Shell(display, style | SWT.APPLICATION_MODAL);
        // With no title set, the header doubles as the window title.
        shell.setText(title != null ? title : header);
        shell.setData(helpKey);
        shell.setLayout(new GridLayout());
        new Label(shell, SWT.WRAP).setText(header);
        if (description != null) {
            new Label(shell, SWT.WRAP).setText(description);
        }
        createContent(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Composite buttons = ConfirmationDialog.createButtons(shell, cancelLabel != null ? 2 : 1);
        buttonBar.ok = button(buttons, okLabel, this::okPressed);
        // Applies an enable state that was set before the button existed.
        buttonBar.ok.setEnabled(buttonBar.okEnabled);
        Button cancel = cancelLabel != null ? button(buttons, cancelLabel, shell::close) : null;
        // Without a Cancel button, OK is the default button whatever okDefault says.
        shell.setDefaultButton(okDefault || cancel == null ? buttonBar.ok : cancel);
        shell.setMinimumSize(420, 0);
        shell.pack();
        shell.open();
        // Blocks the caller, dispatching events, until the shell closes; returning this lets a
        // caller chain isOk().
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

    protected static final class ButtonBar {
        private Button ok;
        private boolean okEnabled = true;

        /**
         * Before open() only the flag changes; once the shell is closed, the disposed button is
         * left alone.
         */
        public void setOkEnabled(boolean enabled) {
            okEnabled = enabled;
            if (ok != null && !ok.isDisposed()) {
                ok.setEnabled(enabled);
            }
        }
    }
}
