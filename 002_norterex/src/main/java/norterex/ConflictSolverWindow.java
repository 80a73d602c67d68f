/*
 * Shows three text panes through a TextCompareComposite and keeps a LineMapping of how the left
 * and right texts differ from the middle. setContent loads the texts, then calls compare and
 * paint. Each edit of the view reruns both, marks the window dirty and puts a star in its title.
 * When the window is editable, Save writes the middle text through the TextSource on an executor
 * thread. It returns to the UI thread to clear the dirty flag and notify the solved listener. Each
 * side pane also gets a menu that copies a word-wise change, a line or a selection into the
 * middle. The cached line lists are what the mapping's line numbers index.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.LineMapping.DiffPane;

import static norterex.LineMapping.DiffPane.LEFT;
import static norterex.LineMapping.DiffPane.MIDDLE;
import static norterex.LineMapping.DiffPane.RIGHT;

/**
 * A three-pane merge window, left | middle | right, differences from the middle and conflicts marked: the Conflict
 * Solver, the Index Editor's window or (read-only) the Base Changes view.
 */
public final class ConflictSolverWindow extends ToolWindow {

    /**
     * The key of the Base Changes action in the actions map and the toolbar.
     */
    static final String BASE_CHANGES = "baseChanges";

    /**
     * @param baseChanges the toolbar's action that shows the base changes; null for none
     * @param innerLine mark the changed part inside changed lines
     */
    public ConflictSolverWindow(@NotNull ShellOwner owner, @NotNull String title, boolean readOnly, @Nullable Task baseChanges,
                                @NotNull CompareViewSettings settings, @NotNull EditorOptions editorOptions, boolean innerLine) {
        super(owner, "conflictSolver");
        this.title = title;
        // Editing is off if either the window is read-only or the mode is not editable.
        this.editable = !readOnly && settings.getMode().isEditable();
        this.baseChanges = baseChanges;
        this.settings = settings;
        this.editorOptions = editorOptions;
        this.innerLine = innerLine;
        init();
        setTitle(title);
    }

    /**
     * Set this before showing an editable window, because onShow builds the apply menus from these
     * labels.
     */
    public void setApplyLabels(@NotNull ApplyLabels labels) {
        this.labels = labels;
    }

    public void addCloseListener(@NotNull CloseListener listener) {
        closeListeners.add(listener);
    }

    @NotNull
    public TextCompareComposite getView() {
        return view;
    }

    /**
     * @param resolver where Save writes the middle text; null where nothing is saved
     * @param mapping the differences of the texts as given, null to compare them here
     */
    public void setContent(@NotNull TextModel model, @NotNull String leftTitle, @NotNull String rightTitle, @NotNull String middleTitle,
                           @Nullable TextSource resolver, @Nullable LineMapping mapping) {
        this.resolver = resolver;
        view.setLeftTitle(leftTitle);
        view.setMiddleTitle(middleTitle);
        view.setRightTitle(rightTitle);
        // The model's lines keep their line endings, so joining them with the empty string
        // restores the text.
        view.getLeftPane().load(String.join("", model.getLeft()), false);
        middle().load(String.join("", model.getMiddle()), false);
        view.getRightPane().load(String.join("", model.getRight()), false);
        middle().setEditable(editable);
        // compare always runs so that the line lists match the loaded texts. A mapping passed in
        // then replaces the computed one, and paint uses whichever is kept.
        compare();
        if (mapping != null) {
            this.mapping = mapping;
        }
        paint();
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        final Composite container = ComponentUtils.createContainer(parent);
        view = settings.getViewFactory().create(container, settings.getPreferences().getSnapshot(), settings.getDiffSettings().getDefaults());
        // Each modification recompares and repaints the panes; see edited.
        view.getControl().addListener(SWT.Modify, e -> edited());
        return container;
    }

    @Override
    protected void createPanel(@NotNull Shell shell) {
        view.setTextFont(resources.getFont(editorOptions.getTextSettings()));
        if (editable) {
            // Save is offered only when the middle can be edited.
            actions.put(CompareActions.TASK, Task.of("Save", "Save the middle text", this::save));
        }
        if (baseChanges != null) {
            actions.put(BASE_CHANGES, Task.of("Base Changes", "Show what each side changed against the common base", baseChanges::run));
        }
    }

    @Override
    @Nullable
    protected Control createContent(@NotNull Shell shell) {
        final ToolbarBuilder builder = new ToolbarBuilder();
        builder.add(CompareActions.TASK);
        builder.add(BASE_CHANGES);
        return ToolbarFactory.create(builder, actions, shell);
    }

    @Override
    @NotNull
    protected CompareState getState() {
        // The window is busy from the start of save until saved runs.
        return saving ? CompareState.BUSY : CompareState.READY;
    }

    @Override
    protected void onShow(@NotNull Shell shell) {
        if (editable) {
            addApplyMenu(LEFT);
            addApplyMenu(RIGHT);
        }
    }

    @Override
    protected void onClose() {
        // The close listeners run after the resources have been disposed.
        super.onClose();
        resources.dispose();
        closeListeners.forEach(CloseListener::onClose);
    }

    private void addApplyMenu(DiffPane side) {
        // Each side's text gets its own context menu, with its three items in this order.
        final Menu menu = new Menu(text(side));
        addItem(menu, labels.getInnerLineToMiddle(), () -> applyInnerLine(side));
        addItem(menu, labels.getLineToMiddle(), () -> applyLine(side));
        addItem(menu, labels.getSelectionToMiddle(), () -> applySelection(side));
        text(side).setMenu(menu);
    }

    private static void addItem(Menu menu, String label, Runnable action) {
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(label);
        item.addListener(SWT.Selection, e -> action.run());
    }

    /** Takes the caret's line of the side into the middle, in place of its counterpart. */
    private void applyLine(DiffPane side) {
        final int line = caretLine(side);
        final LineMapping.Chunk chunk = mapping.chunkAt(side, line);
        if (chunk == null || !chunk.differs(side)) {
            return;
        }
        final int target = chunk.middleStart() + line - chunk.start(side);
        // When the side has no lines in the chunk, it deleted the middle's lines, so they are
        // removed.
        if (chunk.start(side) == chunk.end(side)) {
            replace(chunk.middleStart(), chunk.middleEnd(), "");
        } else {
            replace(Math.min(target, chunk.middleEnd()), Math.min(target + 1, chunk.middleEnd()), lines(side).get(line));
        }
    }

    /** Takes every difference of the side that the selection (or the caret's line) touches into the middle. */
    private void applySelection(DiffPane side) {
        final StyledText text = text(side);
        final Point selection = text.getSelection();
        final int first = text.getLineAtOffset(selection.x);
        int last = text.getLineAtOffset(selection.y);
        if (selection.y > selection.x && text.getOffsetAtLine(last) == selection.y) {
            last--;
        }
        final List<LineMapping.Chunk> chunks = mapping.getChunks();
        // Chunks are handled from last to first, so a replacement never shifts the middle lines of
        // the chunks still to come.
        for (int i = chunks.size() - 1; i >= 0; i--) {
            final LineMapping.Chunk chunk = chunks.get(i);
            // Math.max makes an empty side range count as one line at its start, so a deletion is
            // taken when the selection touches that line.
            if (chunk.differs(side) && chunk.start(side) <= last && Math.max(chunk.end(side), chunk.start(side) + 1) > first) {
                replace(chunk.middleStart(), chunk.middleEnd(), String.join("", lines(side).subList(chunk.start(side), chunk.end(side))));
            }
        }
    }

    /** Takes the word-wise change of the caret's line at (or after) the caret into its counterpart. */
    private void applyInnerLine(DiffPane side) {
        final int line = caretLine(side);
        final LineMapping.Chunk chunk = mapping.chunkAt(side, line);
        final int target = chunk != null ? chunk.middleStart() + line - chunk.start(side) : -1;
        // Nothing happens unless the caret's line has a partner in the chunk's middle lines, both
        // within the side's range and within the middle's.
        if (chunk == null || !chunk.differs(side) || line >= chunk.end(side) || target >= chunk.middleEnd()) {
            return;
        }
        // The pattern splits before and after every non-word character, so words and single
        // separators become tokens. For example, "a+b\n" gives a, +, b and the line break.
        final List<String> from = List.of(lines(side).get(line).split("(?<=\\W)|(?=\\W)"));
        final List<String> to = List.of(middleLines.get(target).split("(?<=\\W)|(?=\\W)"));
        // column is the caret's offset within its line.
        final int column = text(side).getCaretOffset() - text(side).getOffsetAtLine(line);
        // The deltas turn the middle's tokens into the side's. The first delta whose side text
        // ends at or after the caret column is taken, or else the last one. Only that delta is
        // applied: the middle line is rebuilt from the tokens before it, its side tokens and the
        // tokens after it. For example, middle "x = 1;" and side "x = 2;" with the caret at column
        // 0 give "x = 2;".
        final List<AbstractDelta<String>> deltas = DiffUtils.diff(to, from).getDeltas();
        deltas.stream().filter(d -> String.join("", from.subList(0, d.getTarget().getPosition() + d.getTarget().size())).length() >= column)
                .findFirst().or(() -> deltas.stream().reduce((first, second) -> second))
                .ifPresent(d -> replace(target, target + 1, String.join("", to.subList(0, d.getSource().getPosition()))
                        + String.join("", d.getTarget().getLines()) + String.join("", to.subList(d.getSource().last() + 1, to.size()))));
    }

    /** Replaces the middle's lines [from, to) by {@code text}. */
    private void replace(int from, int to, String text) {
        // Offsets are summed from the cached middle lines, which keep their endings, so the lines
        // must match the middle text; compare sets them from it.
        final int start = String.join("", middleLines.subList(0, from)).length();
        final int length = String.join("", middleLines.subList(from, to)).length();
        text(MIDDLE).replaceTextRange(start, length, text);
    }

    private void save() {
        // The text and the target are read on the UI thread before the work is handed off, since
        // the widget may only be read there.
        final String text = middle().getText();
        final TextSource target = resolver;
        saving = true;
        settings.getExecutorProvider().getExecutor().execute(() -> {
            try {
                target.writeText(text);
                // Both outcomes come back to the UI thread through saved.
                UiThread.asyncExec(() -> saved(null), this);
            } catch (IOException e) {
                UiThread.asyncExec(() -> saved(e), this);
            }
        });
    }

    private void saved(@Nullable IOException error) {
        saving = false;
        // A failure shows an error and leaves the window dirty and starred.
        if (error != null) {
            MessageBuilder.create("sgConflictSolverSaveFailed", getShell(), "The file could not be saved.", String.valueOf(error.getMessage()),
                    false, getRepoContext()).show(NotificationKind.ERROR);
            return;
        }
        setDirty(false);
        setTitle(title);
        // The solved listener is told only after a successful write.
        settings.getSolvedListener().notifySolved(getRepoContext());
    }

    private void edited() {
        compare();
        paint();
        setDirty(true);
        setTitle("*" + title);
    }

    private void compare() {
        leftLines = DiffComputer.lines(view.getLeftPane().getText());
        middleLines = DiffComputer.lines(middle().getText());
        rightLines = DiffComputer.lines(view.getRightPane().getText());
        // The ignore-line-endings option is passed as ignoreTrailing, so the mapping can differ
        // from one built by ConflictModels without it.
        mapping = ConflictModels.compare(leftLines, middleLines, rightLines, settings.getOptions().isIgnoreLineEndings());
    }

    /** Marks each chunk's lines where they differ from the middle, conflicts apart, and the changed part inside paired lines. */
    private void paint() {
        for (DiffPane pane : DiffPane.values()) {
            // Marks from the previous paint are cleared first, on every pane.
            text(pane).setLineBackground(0, text(pane).getLineCount(), null);
            text(pane).setStyleRanges(new StyleRange[0]);
        }
        final DiffStyle changed = settings.getDiffSettings().getDefaults();
        final Highlighter highlighter = settings.getDiffSettings().getHighlighterFactory().create("", "");
        for (LineMapping.Chunk chunk : mapping.getChunks()) {
            final DiffStyle style = chunk.kind() == LineMapping.Kind.CONFLICT ? conflict : changed;
            for (DiffPane pane : DiffPane.values()) {
                // Middle lines are always marked, but a side's lines only where that side differs;
                // an empty range marks nothing.
                if (chunk.end(pane) > chunk.start(pane) && (pane == MIDDLE || chunk.differs(pane))) {
                    text(pane).setLineBackground(chunk.start(pane), chunk.end(pane) - chunk.start(pane), style.getLineColor());
                }
            }
            for (DiffPane side : List.of(LEFT, RIGHT)) {
                // Inner marks pair line i of the side with line i of the middle, up to the shorter
                // range. For example, 3 side lines against 1 middle line pair only the first.
                final int pairs = Math.min(chunk.end(side) - chunk.start(side), chunk.middleEnd() - chunk.middleStart());
                for (int i = 0; innerLine && chunk.kind() != LineMapping.Kind.CONFLICT && chunk.differs(side) && i < pairs; i++) {
                    // Trailing whitespace and line endings are stripped so they do not count.
                    // range holds the side's start and end columns, then the middle's.
                    final int[] range = highlighter.range(lines(side).get(chunk.start(side) + i).stripTrailing(),
                            middleLines.get(chunk.middleStart() + i).stripTrailing());
                    if (range != null) {
                        markRange(text(side), chunk.start(side) + i, range[0], range[1], style);
                        markRange(text(MIDDLE), chunk.middleStart() + i, range[2], range[3], style);
                    }
                }
            }
        }
    }

    private static void markRange(StyledText text, int line, int start, int end, DiffStyle style) {
        // An empty range gets no style.
        if (end > start) {
            text.setStyleRange(new StyleRange(text.getOffsetAtLine(line) + start, end - start, null, style.getInnerColor()));
        }
    }

    private int caretLine(DiffPane side) {
        return text(side).getLineAtOffset(text(side).getCaretOffset());
    }

    private List<String> lines(DiffPane side) {
        return side == LEFT ? leftLines : side == RIGHT ? rightLines : middleLines;
    }

    private DiffTextPane middle() {
        return Checks.notNull(view.getMiddlePane());
    }

    private StyledText text(DiffPane pane) {
        return (pane == LEFT ? view.getLeftPane() : pane == RIGHT ? view.getRightPane() : middle())
                .getControl();
    }

    private final String title;
    private final boolean editable;
    @Nullable
    private final Task baseChanges;
    private final CompareViewSettings settings;
    private final EditorOptions editorOptions;
    private final boolean innerLine;
    /**
     * Conflict chunks use this style instead of the diff defaults.
     */
    private final DiffStyle conflict = new DiffStyle(new RGB(255, 214, 214), new RGB(255, 160, 160));
    private final List<CloseListener> closeListeners = new ArrayList<>();
    private final Map<String, Object> actions = new LinkedHashMap<>();
    private final Resources resources = new Resources();
    private ApplyLabels labels;
    private TextCompareComposite view;
    @Nullable
    private TextSource resolver;
    /**
     * It stays empty until setContent runs, so paint and the apply actions find no chunks before
     * then.
     */
    private LineMapping mapping = new LineMapping(List.of());
    private List<String> leftLines = List.of();
    /**
     * mapping is computed from these lists, and compare sets them together; replace and the apply
     * actions index middleLines by the mapping's middle lines.
     */
    private List<String> middleLines = List.of();
    private List<String> rightLines = List.of();
    private boolean saving;
}
