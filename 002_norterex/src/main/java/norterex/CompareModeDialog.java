/*
 * Builds a confirmation shell with one radio button per compare mode and OK and Cancel buttons.
 * The radios write the choice into a field, and the OK handler reads it back through getMode, so
 * the handler must ask the dialog rather than receive the mode.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks which versions of a file changed in both index and working tree to compare; OK runs the handler.
 */
public final class CompareModeDialog {
    private final FilePath path;
    private final RepoContext context;
    private CompareMode mode = CompareMode.HEAD_VS_WORKING_TREE;

    public CompareModeDialog(FilePath path, RepoContext context) {
        this.path = path;
        this.context = context;
    }

    public void show(Runnable handler) {
        Shell shell = ConfirmationDialog.createShell(context, "sgShowChangesMode", "Show Changes",
                "'" + path + "' is modified in the index and in the working tree. What should be compared?");
        String[] labels = {"HEAD vs. Index", "Index vs. Working Tree", "HEAD vs. Working Tree"};
        // The labels match the first three CompareMode constants by position, so reordering the
        // enum would change which mode each label selects.
        for (int i = 0; i < labels.length; i++) {
            CompareMode choice = CompareMode.values()[i];
            Button radio = new Button(shell, SWT.RADIO);
            radio.setText(labels[i]);
            // Preselects the current mode, which is HEAD vs. working tree unless an earlier show
            // on this dialog left another choice.
            radio.setSelection(choice == mode);
            radio.addListener(SWT.Selection, event -> mode = choice);
        }
        Composite buttons = ConfirmationDialog.createButtons(shell, 2);
        shell.setDefaultButton(ConfirmationDialog.addButton(buttons, "OK", handler));
        ConfirmationDialog.addButton(buttons, "Cancel", () -> { });
        shell.pack();
        shell.open();
    }

    /** The chosen mode; HEAD vs. working tree until another is chosen. */
    public CompareMode getMode() {
        return mode;
    }
}
