package norterex;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message to the user with its details, shown in a dialog over a window (the given shell, else the context's); a
 * message asked to show once shows once per run. Every message is logged under its id.
 */
public final class MessageBuilder {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.message");
    private static final Set<String> SHOWN = new HashSet<>();

    private MessageBuilder(String id, @Nullable Shell shell, String message, String details, boolean once, RepoContext context) {
        this.id = id;
        this.shell = shell;
        this.message = message;
        this.details = details;
        this.once = once;
        this.context = context;
    }

    @NotNull
    public static MessageBuilder create(@NotNull String id, @Nullable Shell shell, @NotNull String message, @NotNull String details,
                                        boolean once, @NotNull RepoContext context) {
        return new MessageBuilder(id, shell, message, details, once, context);
    }

    public void show(@NotNull NotificationKind kind) {
        LOG.info(id + ": " + message + " " + details);
        if (once && !SHOWN.add(id)) {
            return;
        }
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
    private final boolean once;
    private final RepoContext context;
}
