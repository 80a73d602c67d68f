package norterex;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message to the user with its details, shown in a dialog over the given shell, else the context's, and logged
 * under its id; {@code once} is not used (no caller sets it).
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class MessageBuilder {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.message");

    @NotNull
    public static MessageBuilder create(@NotNull String id, @Nullable Shell shell, @NotNull String message, @NotNull String details,
                                        boolean once, @NotNull RepoContext context) {
        return new MessageBuilder(id, shell, message, details, context);
    }

    public void show(@NotNull NotificationKind kind) {
        LOG.info(id + ": " + message + " " + details);
        final Shell parent = shell != null && !shell.isDisposed() ? shell : context.getShell();
        final Shell owner = parent != null ? parent : new Shell(Display.getDefault());
        final MessageBox box = new MessageBox(owner, (kind == NotificationKind.ERROR ? SWT.ICON_ERROR : SWT.ICON_INFORMATION) | SWT.OK);
        box.setText(owner.getText());
        box.setMessage(message + "\n\n" + details);
        box.open();
        if (parent == null) {
            owner.dispose();
        }
    }

    private final String id;
    @Nullable
    private final Shell shell;
    private final String message;
    private final String details;
    private final RepoContext context;
}
