package norterex;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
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
    public static boolean askWithDetails(@NotNull DialogIcon icon, @NotNull String key, @NotNull String title, @NotNull String message,
                                         @Nullable String details, @NotNull String okLabel, boolean okDefault,
                                         @NotNull Set<DialogOption> options, @NotNull RepoContext context) {
        return UiThread.callSync(() -> {
            final MessageDialog dialog = new MessageDialog(icon, key, title, message, details, options, context);
            dialog.setButtonLabels(okLabel, "Cancel");
            dialog.setOkDefault(okDefault);
            return dialog.open().isOk();
        });
    }

    /**
     * Asks unless the answer was remembered under {@code confirmationKey}; the user may have it remembered.
     *
     * @return whether the user chose {@code okLabel}, now or before
     */
    public static boolean askOrSkip(@NotNull String key, @NotNull String title, @NotNull String message, @NotNull String details,
                                    @NotNull String okLabel, @NotNull SettingsStore confirmations, @NotNull String confirmationKey,
                                    @NotNull RepoContext context) {
        if (confirmations.get(confirmationKey) instanceof Boolean answer) {
            return answer;
        }
        return UiThread.callSync(() -> {
            final MessageDialog dialog = new MessageDialog(DialogIcon.QUESTION, key, title, message, details, Set.of(), context);
            dialog.setButtonLabels(okLabel, "Cancel");
            dialog.remember = true;
            final boolean ok = dialog.open().isOk();
            if (dialog.remembered) {
                confirmations.put(confirmationKey, ok);
            }
            return ok;
        });
    }

    /**
     * @param warning whether the message warns (else it informs)
     */
    public static void showMessage(@NotNull String key, @NotNull String title, @NotNull String message, @Nullable String details,
                                   boolean warning, @NotNull RepoContext context, @NotNull DialogOption... options) {
        UiThread.callSync(() -> {
            final Set<DialogOption> set = EnumSet.noneOf(DialogOption.class);
            set.addAll(java.util.List.of(options));
            final MessageDialog dialog = new MessageDialog(warning ? DialogIcon.WARNING : DialogIcon.INFORMATION, key, title, message, details, set, context);
            dialog.setButtonLabels("OK", null);
            return dialog.open();
        });
    }

    /**
     * A message in bold with its icon and details.
     */
    private static final class MessageDialog extends AbstractDialog {

        MessageDialog(@NotNull DialogIcon icon, @NotNull String key, @NotNull String title, @NotNull String message, @Nullable String details,
                      @NotNull Set<DialogOption> options, @NotNull RepoContext context) {
            super(SWT.DIALOG_TRIM | SWT.RESIZE, key, message,
                  options.contains(DialogOption.dialogFutherInformation) ? null : details, context);
            this.icon = icon;
            this.details = options.contains(DialogOption.dialogFutherInformation) ? details : null;
            setTitleText(title);
        }

        @Override
        @NotNull
        protected Control createContent(@NotNull Composite parent) {
            final Composite content = new Composite(parent, SWT.NONE);
            content.setLayout(new GridLayout(2, false));
            final Label image = new Label(content, SWT.NONE);
            image.setImage(parent.getDisplay().getSystemImage(icon.swtIcon));
            image.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, details != null ? 2 : 1));
            if (details != null) {
                new Label(content, SWT.NONE).setText("Further information:");
                final Text text = new Text(content, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
                text.setText(details);
                final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
                data.widthHint = 420;
                data.heightHint = 80;
                text.setLayoutData(data);
            }
            if (remember) {
                final Button check = new Button(content, SWT.CHECK);
                check.setText("Do not ask again");
                check.addListener(SWT.Selection, e -> remembered = check.getSelection());
            }
            return content;
        }

        private final DialogIcon icon;
        @Nullable
        private final String details;
        private boolean remember;
        private boolean remembered;
    }
}
