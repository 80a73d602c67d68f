package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window of its own for a tool: the tool's control under its toolbar. It does not close while its task is busy,
 * nor with unsaved changes the user keeps.
 */
public abstract class ToolWindow implements ActionEvent {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.window");

    protected ToolWindow(@NotNull WindowHost host, @NotNull String id) {
        this.host = host;
        this.id = id;
    }

    @NotNull
    protected abstract Control createControl(@NotNull Composite parent);

    protected abstract void createPanel(@NotNull Shell shell);

    /**
     * @return the toolbar, placed above the control; null for none
     */
    @Nullable
    protected abstract Control createContent(@NotNull Shell shell);

    @NotNull
    protected abstract CompareState getState();

    protected abstract void onShow(@NotNull Shell shell);

    /**
     * Builds the window; subclasses call it once their fields are set.
     */
    protected final void init() {
        shell = new Shell(host.getParentShell(), SWT.SHELL_TRIM);
        final GridLayout layout = new GridLayout();
        layout.marginWidth = layout.marginHeight = layout.verticalSpacing = 0;
        shell.setLayout(layout);
        control = createControl(shell);
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createPanel(shell);
        final Control content = createContent(shell);
        if (content != null) {
            content.moveAbove(control);
            content.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        shell.addListener(SWT.Close, e -> e.doit = getState() != CompareState.BUSY && (!dirty || confirmDiscard()));
        shell.addListener(SWT.Activate, e -> onActivate(true));
        shell.addListener(SWT.Dispose, e -> onClose());
    }

    /**
     * Sizes and centres the window before it shows.
     */
    protected void onOpen(@NotNull Shell shell) {
        final Rectangle area = shell.getDisplay().getPrimaryMonitor().getClientArea();
        final int width = Math.min(1100, area.width);
        final int height = Math.min(750, area.height);
        shell.setBounds(area.x + (area.width - width) / 2, area.y + (area.height - height) / 2, width, height);
        LOG.debug("open " + id);
    }

    /**
     * @param isJustActivated whether the window has just become active; the first activation focuses the control
     */
    protected void onActivate(boolean isJustActivated) {
        if (isJustActivated && !activated) {
            activated = true;
            control.setFocus();
        }
    }

    protected void onClose() {
        LOG.debug("closed " + id);
    }

    public final void open() {
        onOpen(shell);
        shell.open();
        onShow(shell);
    }

    public final void close() {
        if (!isDisposed()) {
            shell.close();
        }
    }

    /**
     * Brings the window to the front.
     */
    public final void activate() {
        shell.setMinimized(false);
        shell.forceActive();
    }

    public final boolean isDisposed() {
        return shell.isDisposed();
    }

    @Override
    @NotNull
    public Shell getShell() {
        return shell;
    }

    /**
     * @return the context whose dialogs belong to this window
     */
    @NotNull
    public RepoContext getRepoContext() {
        return () -> shell;
    }

    protected final void setTitle(@NotNull String title) {
        shell.setText(title);
    }

    /**
     * @param dirty whether closing asks before discarding changes
     */
    protected final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Hands the SWT.Modify events of {@code control} to {@code listener} until {@code container} is disposed;
     * {@code onDispose} is not run (no caller gives one).
     */
    protected final void addDispose(@NotNull Control control, @Nullable Runnable onDispose, @NotNull Listener listener,
                                    @NotNull Composite container) {
        control.addListener(SWT.Modify, listener);
        container.addListener(SWT.Dispose, e -> control.removeListener(SWT.Modify, listener));
    }

    @NotNull
    public Task getCloseAction() {
        return Task.of("Close", "Close the window", this::close);
    }

    @NotNull
    public Task getMinimizeAction() {
        return Task.of("Minimize", "Minimize the window", () -> shell.setMinimized(true));
    }

    @NotNull
    public Task getMaximizeAction() {
        return Task.of("Maximize", "Maximize or restore the window", () -> shell.setMaximized(!shell.getMaximized()));
    }

    @NotNull
    public Task getFullScreenAction() {
        return Task.of("Full Screen", "Switch full screen on or off", () -> shell.setFullScreen(!shell.getFullScreen()));
    }

    private boolean confirmDiscard() {
        final MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        box.setText(shell.getText());
        box.setMessage("Close the window and discard the changes not saved?");
        return box.open() == SWT.YES;
    }

    private final WindowHost host;
    private final String id;
    private Shell shell;
    private Control control;
    private boolean dirty;
    private boolean activated;
}
