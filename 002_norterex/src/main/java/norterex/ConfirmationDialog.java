package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A question with a yes and a no answer (and Cancel where asked for), shown without blocking; the
 * answer goes to the handler, closing the window answers nothing.
 */
public final class ConfirmationDialog {

    /** Receives the answer. */
    public interface Answer {
        void yes();

        void no();
    }

    /**
     * @param id names the dialog (the shell's data)
     * @param yesIsDefault whether the yes button is the default one, else the no button
     * @param cancellable whether a Cancel button is offered besides yes and no
     */
    public ConfirmationDialog(@NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail,
                              @NotNull String yesLabel, @NotNull String noLabel, boolean yesIsDefault, boolean cancellable,
                              @NotNull RepoContext context) {
        this.id = id;
        this.title = title;
        this.question = question;
        this.detail = detail;
        this.yesLabel = yesLabel;
        this.noLabel = noLabel;
        this.yesIsDefault = yesIsDefault;
        this.cancellable = cancellable;
        this.context = context;
    }

    public void show(@NotNull Answer answer) {
        final Shell shell = createShell(context, id, title, question + "\n\n" + detail);
        final Composite buttons = createButtons(shell, cancellable ? 3 : 2);
        final Button yes = addButton(buttons, yesLabel, answer::yes);
        final Button no = addButton(buttons, noLabel, answer::no);
        if (cancellable) {
            addButton(buttons, "Cancel", () -> { });
        }
        shell.setDefaultButton(yesIsDefault ? yes : no);
        open(shell);
    }

    /**
     * A dialog shell over the context's shell (or alone) with the message on top.
     */
    @NotNull
    static Shell createShell(@NotNull RepoContext context, @NotNull String id, @NotNull String title, @NotNull String message) {
        final Shell parent = context.getShell();
        final Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
                : new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setData(id);
        shell.setText(title);
        shell.setLayout(new GridLayout(1, false));
        new Label(shell, SWT.WRAP).setText(message);
        return shell;
    }

    @NotNull
    static Composite createButtons(@NotNull Shell shell, int count) {
        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(count, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        return buttons;
    }

    /**
     * A button that closes the dialog, then runs the action.
     */
    @NotNull
    static Button addButton(@NotNull Composite buttons, @NotNull String label, @NotNull Runnable action) {
        final Button button = new Button(buttons, SWT.PUSH);
        button.setText(label);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addListener(SWT.Selection, event -> {
            button.getShell().close();
            action.run();
        });
        return button;
    }

    static void open(@NotNull Shell shell) {
        shell.pack();
        shell.open();
    }

    private final String id;
    private final String title;
    private final String question;
    private final String detail;
    private final String yesLabel;
    private final String noLabel;
    private final boolean yesIsDefault;
    private final boolean cancellable;
    private final RepoContext context;
}
