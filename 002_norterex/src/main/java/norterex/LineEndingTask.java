package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Save action of a compare view: writes the edited side back to its file in the background, its lines joined
 * with the file's own separator. It is busy meanwhile, and blocked while it reports a failure.
 */
public final class LineEndingTask extends Task {

    public LineEndingTask(@NotNull ChangeListener view, @NotNull RepoContext context) {
        super("Save", "Save the edited file, keeping its line endings", "Save");
        this.view = view;
        this.context = context;
    }

    public boolean isIdle() {
        return state == CompareState.READY;
    }

    public boolean isBusy() {
        return state == CompareState.BUSY;
    }

    public boolean isBlocked() {
        return state == CompareState.BLOCKED;
    }

    /**
     * Runs {@code work} once the save is done.
     */
    public void enqueue(@NotNull Runnable work) {
        queue.add(work);
    }

    /**
     * Makes {@code input} the side to save (editable) to {@code lines}; all null: no side to save.
     */
    public void attach(@Nullable DiffTextPane input, @Nullable DiffStyle style, @Nullable LineSource lines,
                       @Nullable LineEndingSource separator) {
        if (this.input != null && this.input != input) {
            this.input.setEditable(false);
            this.input.setEditListener(null);
        }
        this.input = input;
        this.lines = lines;
        this.separator = separator;
        if (input != null) {
            input.setEditable(true);
            input.setEditListener(() -> view.updateTitle(true));
            view.updateTitle(input.isModified());
        }
    }

    @Override
    protected void perform() {
        final DiffTextPane pane = input;
        final LineSource target = lines;
        if (pane == null || target == null || separator == null || !pane.isModified() || state != CompareState.READY) {
            return;
        }
        final String lineSeparator = Objects.requireNonNullElse(separator.supplyLineSeparatorWriter(), System.lineSeparator());
        final String text = String.join(lineSeparator, pane.getText().split("\r\n|\r|\n", -1));
        // edits made while the file is written mark the pane modified again
        pane.setModified(false);
        state = CompareState.BUSY;
        final Display display = pane.getControl().getDisplay();
        new Thread(() -> {
            try {
                target.writeText(text);
                display.asyncExec(() -> finish(pane, null));
            } catch (IOException e) {
                display.asyncExec(() -> finish(pane, e));
            }
        }, "norterex-save").start();
    }

    private void finish(DiffTextPane pane, @Nullable IOException failure) {
        if (failure != null) {
            state = CompareState.BLOCKED;
            pane.setModified(true);
            MessageBuilder.create("sgCompareFileSaveFailed", null, "The file could not be saved.",
                    String.valueOf(failure.getMessage()), false, context).show(NotificationKind.ERROR);
        }
        state = CompareState.READY;
        view.updateTitle(pane.isModified());
        final List<Runnable> waiting = new ArrayList<>(queue);
        queue.clear();
        waiting.forEach(Runnable::run);
    }

    private final ChangeListener view;
    private final RepoContext context;
    private final List<Runnable> queue = new ArrayList<>();
    private CompareState state = CompareState.READY;
    @Nullable
    private DiffTextPane input;
    @Nullable
    private LineSource lines;
    @Nullable
    private LineEndingSource separator;
}
