package norterex;

import java.util.EnumSet;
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
    private Dialogs() {
    }

    /**
     * @param okDefault whether Enter answers with the OK button
     * @return whether the user chose {@code okLabel}
     */
    public static boolean askWithDetails(DialogIcon icon, String key, String title, String message, @Nullable String details, String okLabel,
                                         boolean okDefault, Set<DialogOption> options, RepoContext context) {
        return UiThread.callSync(() -> new MessageDialog(icon, key, title, message, details, options, context, okLabel, "Cancel", okDefault, false).open().isOk());
    }

    /**
     * Asks unless an answer is remembered under {@code confirmationKey}; the user may have it remembered.
     *
     * @return whether the user chose {@code okLabel}, now or before
     */
    public static boolean askOrSkip(String key, String title, String message, String details, String okLabel, SettingsStore confirmations,
                                    String confirmationKey, RepoContext context) {
        if (confirmations.get(confirmationKey) instanceof Boolean answer) {
            return answer;
        }
        return UiThread.callSync(() -> {
            MessageDialog dialog = new MessageDialog(DialogIcon.QUESTION, key, title, message, details, Set.of(), context, okLabel, "Cancel", true, true);
            boolean ok = dialog.open().isOk();
            if (dialog.remembered) {
                confirmations.put(confirmationKey, ok);
            }
            return ok;
        });
    }

    /** @param warning whether the message warns (else it informs) */
    public static void showMessage(String key, String title, String message, @Nullable String details, boolean warning, RepoContext context,
                                   DialogOption... options) {
        Set<DialogOption> set = EnumSet.noneOf(DialogOption.class);
        set.addAll(List.of(options));
        UiThread.callSync(() -> new MessageDialog(warning ? DialogIcon.WARNING : DialogIcon.INFORMATION, key, title, message, details, set,
                context, "OK", null, true, false).open());
    }

    /** A message with its icon and details, and, when asking, a box to remember the answer. */
    private static final class MessageDialog extends AbstractDialog {
        private final DialogIcon icon;
        private final @Nullable String details;
        private final boolean remember;
        private boolean remembered;

        MessageDialog(DialogIcon icon, String key, String title, String message, @Nullable String details, Set<DialogOption> options,
                      RepoContext context, String okLabel, @Nullable String cancelLabel, boolean okDefault, boolean remember) {
            super(SWT.DIALOG_TRIM | SWT.RESIZE, key, message, options.contains(DialogOption.dialogFutherInformation) ? null : details, context);
            this.icon = icon;
            this.details = options.contains(DialogOption.dialogFutherInformation) ? details : null;
            this.remember = remember;
            setTitleText(title);
            setButtonLabels(okLabel, cancelLabel);
            setOkDefault(okDefault);
        }

        @Override
        protected Control createContent(Composite parent) {
            Composite content = new Composite(parent, SWT.NONE);
            content.setLayout(new GridLayout(2, false));
            Label image = new Label(content, SWT.NONE);
            image.setImage(parent.getDisplay().getSystemImage(icon.swtIcon));
            image.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 3));
            if (details != null) {
                new Label(content, SWT.NONE).setText("Further information:");
                Text text = new Text(content, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
                text.setText(details);
                GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
                data.widthHint = 420;
                data.heightHint = 80;
                text.setLayoutData(data);
            }
            if (remember) {
                Button check = new Button(content, SWT.CHECK);
                check.setText("Do not ask again");
                check.addListener(SWT.Selection, e -> remembered = check.getSelection());
            }
            return content;
        }
    }
}
