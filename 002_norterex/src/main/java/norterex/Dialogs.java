/*
 * Shows message dialogs and OK/Cancel questions, each built as a MessageDialog and opened through
 * UiThread.callSync, which returns the result to the calling thread. askOrSkip first looks up a
 * stored answer under the confirmation key. When no Boolean is stored, it asks with a remember box
 * and stores the answer only if the user ticked the box. The dialogFutherInformation option moves
 * the details out of the base dialog into a separate read-only text.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.Nullable;

/**
 * Message and question dialogs; callable from any thread, they open on the user-interface thread.
 */
public final class Dialogs {
    /** Whether the user chose {@code okLabel}; Enter chooses it only when {@code okDefault}. */
    public static boolean askWithDetails(DialogIcon icon, String key, String title, String message, @Nullable String details, String okLabel,
                                         boolean okDefault, Set<DialogOption> options, RepoContext context) {
        return UiThread.callSync(() -> new MessageDialog(icon, key, title, message, details, options, context, okLabel, "Cancel", okDefault).open().isOk());
    }

    /** Whether the user chose {@code okLabel}, now or (remembered under {@code confirmationKey}) before. */
    public static boolean askOrSkip(String key, String title, String message, String details, String okLabel, SettingsStore confirmations,
                                    String confirmationKey, RepoContext context) {
        // No stored value, or a stored value that is not a Boolean, falls through to asking.
        if (confirmations.get(confirmationKey) instanceof Boolean answer) {
            return answer;
        }
        return UiThread.callSync(() -> {
            MessageDialog dialog = new MessageDialog(DialogIcon.QUESTION, key, title, message, details, Set.of(), context, okLabel, "Cancel", true);
            // Must be set before open, because the box is created only when createContent sees
            // this flag.
            dialog.remember = true;
            boolean ok = dialog.open().isOk();
            // A remembered Cancel is stored as false, so later calls skip the dialog and return
            // false.
            if (dialog.remembered) {
                confirmations.put(confirmationKey, ok);
            }
            return ok;
        });
    }

    /** @param warning whether the message warns (else it informs) */
    public static void showMessage(String key, String title, String message, @Nullable String details, boolean warning, RepoContext context,
                                   DialogOption... options) {
        // There is no cancel button (null), and OK is the default. Set.copyOf accepts repeated
        // options, where Set.of would throw on duplicates.
        UiThread.callSync(() -> new MessageDialog(warning ? DialogIcon.WARNING : DialogIcon.INFORMATION, key, title, message, details,
                Set.copyOf(List.of(options)), context, "OK", null, true).open());
    }

    /** A message with its icon and details, and, when asking, a box to remember the answer. */
    private static final class MessageDialog extends AbstractDialog {
        private final DialogIcon icon;
        private final @Nullable String details;
        private boolean remember, remembered;

        MessageDialog(DialogIcon icon, String key, String title, String message, @Nullable String details, Set<DialogOption> options,
                      RepoContext context, String ok, @Nullable String cancel, boolean okDefault) {
            // With dialogFutherInformation the base dialog gets null details and this class keeps
            // them for its own text. Without it the base dialog receives them and the field stays
            // null, so only one of the two holds the details.
            super(SWT.DIALOG_TRIM | SWT.RESIZE, key, message, options.contains(DialogOption.dialogFutherInformation) ? null : details, context);
            this.icon = icon;
            this.details = options.contains(DialogOption.dialogFutherInformation) ? details : null;
            setTitleText(title);
            setButtons(ok, cancel, okDefault);
        }

        @Override
        protected Control createContent(Composite parent) {
            Composite content = new Composite(parent, SWT.NONE);
            // The icon fills the first column, spanning three rows; the details text and the
            // remember box go into the second column.
            content.setLayout(new GridLayout(2, false));
            Label image = new Label(content, SWT.NONE);
            image.setImage(parent.getDisplay().getSystemImage(icon.swtIcon));
            image.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 3));
            if (details != null) {
                // Read-only but still selectable, so the user can copy the details.
                new Text(content, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP).setText(details);
            }
            if (remember) {
                Button check = new Button(content, SWT.CHECK);
                check.setText("Do not ask again");
                // remembered follows the box on every toggle, so unticking it again undoes the
                // choice.
                check.addListener(SWT.Selection, e -> remembered = check.getSelection());
            }
            return content;
        }
    }
}
