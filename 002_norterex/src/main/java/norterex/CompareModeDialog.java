package norterex;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Asks which versions of a file changed in both index and working tree to compare; shown without
 * blocking, the choice goes to the handler on OK.
 */
public final class CompareModeDialog {

    private static final Map<CompareMode, String> CHOICES = Map.of(
            CompareMode.HEAD_VS_INDEX, "HEAD vs. Index",
            CompareMode.INDEX_VS_WORKING_TREE, "Index vs. Working Tree",
            CompareMode.HEAD_VS_WORKING_TREE, "HEAD vs. Working Tree");

    public CompareModeDialog(@NotNull FilePath path, @NotNull RepoContext context) {
        this.path = path;
        this.context = context;
    }

    public void show(@NotNull Runnable handler) {
        final Shell shell = ConfirmationDialog.createShell(context, "sgShowChangesMode", "Show Changes",
                "'" + path + "' is modified in the index and in the working tree. What should be compared?");
        for (CompareMode choice : new CompareMode[] {CompareMode.HEAD_VS_INDEX, CompareMode.INDEX_VS_WORKING_TREE, CompareMode.HEAD_VS_WORKING_TREE}) {
            final Button radio = new Button(shell, SWT.RADIO);
            radio.setText(CHOICES.get(choice));
            radio.setSelection(choice == mode);
            radio.addListener(SWT.Selection, event -> mode = choice);
        }
        final Composite buttons = ConfirmationDialog.createButtons(shell, 2);
        shell.setDefaultButton(ConfirmationDialog.addButton(buttons, "OK", handler));
        ConfirmationDialog.addButton(buttons, "Cancel", () -> { });
        ConfirmationDialog.open(shell);
    }

    /**
     * @return the chosen mode; HEAD vs. working tree until another is chosen
     */
    @NotNull
    public CompareMode getMode() {
        return mode;
    }

    private final FilePath path;
    private final RepoContext context;
    private CompareMode mode = CompareMode.HEAD_VS_WORKING_TREE;
}
