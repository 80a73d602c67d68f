/*
 * Builds a dialog that does not block the caller. createShell makes an application-modal shell
 * that carries the id as its data and holds the message label. createButtons adds a right-aligned
 * row of equal-width columns, and addButton puts a push button in it that closes the shell before
 * running its action. show joins the question and the detail with a blank line and wires Yes and
 * No to the answer. When cancellable it adds a Cancel that does nothing, then opens the shell and
 * returns at once.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A question with a yes and a no answer (and Cancel where asked for), shown without blocking; the id names the
 * dialog (the shell's data).
 */
public record ConfirmationDialog(String id, String title, String question, String detail, String yesLabel, String noLabel,
                                 boolean yesIsDefault, boolean cancellable, RepoContext context) {

    /**
     * show runs these callbacks after its shell has closed. no() does nothing unless it is
     * overridden, so by default No and Cancel behave alike.
     */
    public interface Answer {
        void yes();

        default void no() {
        }
    }

    public void show(Answer answer) {
        Shell shell = createShell(context, id, title, question + "\n\n" + detail);
        // The column count must equal the number of buttons added below, so that they all sit in
        // one row.
        Composite buttons = createButtons(shell, cancellable ? 3 : 2);
        Button yes = addButton(buttons, yesLabel, answer::yes);
        Button no = addButton(buttons, noLabel, answer::no);
        if (cancellable) {
            addButton(buttons, "Cancel", () -> { });
        }
        // The default button is the one that Enter selects.
        shell.setDefaultButton(yesIsDefault ? yes : no);
        shell.pack();
        shell.open();
    }

    static Shell createShell(RepoContext context, String id, String title, String message) {
        Shell parent = context.getShell();
        int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        // When the context gives no parent shell, the dialog is made on the default display.
        Shell shell = parent != null ? new Shell(parent, style) : new Shell(Display.getDefault(), style);
        shell.setData(id);
        shell.setText(title);
        shell.setLayout(new GridLayout(1, false));
        new Label(shell, SWT.WRAP).setText(message);
        return shell;
    }

    static Composite createButtons(Shell shell, int count) {
        Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(count, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        return buttons;
    }

    /** A button that closes the dialog, then runs the action. */
    static Button addButton(Composite buttons, String label, Runnable action) {
        Button button = new Button(buttons, SWT.PUSH);
        button.setText(label);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The shell is closed first, so it is already gone when the action runs.
        button.addListener(SWT.Selection, event -> {
            button.getShell().close();
            action.run();
        });
        return button;
    }
}
