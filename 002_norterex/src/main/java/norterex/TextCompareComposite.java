/*
 * Builds a grid of titles over StyledText panes, two or three columns wide, and marks the line
 * differences between the left and right panes. setDiff loads the texts and settings, then refresh
 * diffs what the panes hold now, clears the old marks and colours each delta's lines, and can also
 * colour the changed span of paired lines. The resulting deltas are kept: selectDifference uses
 * them to move both panes, and mapLine uses them to keep scrolling in step. A middle pane, when
 * there is one, gets the font and the key bindings but is never diffed or marked here.
 */
package norterex;

import java.util.List;

import com.github.difflib.patch.AbstractDelta;
import com.github.difflib.patch.Chunk;
import com.github.difflib.patch.DeltaType;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The model and control of a two-sided text compare: a pane per side under its title, changed lines and the changed
 * part of paired lines marked. A user's edit of a pane is passed on as an SWT.Modify event of the control.
 */
public final class TextCompareComposite {

    public TextCompareComposite(@NotNull Composite parent, boolean showTitles, boolean syncScroll, @NotNull AdapterSource source,
                                @NotNull DiffStyle defaults, @NotNull TextCompareOptionsFactory options) {
        this(parent, showTitles, syncScroll, source, defaults, options, false);
    }

    /**
     * {@code showTitles} and {@code source} are not used: every caller shows titles, and setDiff gets the highlighter.
     *
     * @param middlePane whether a third pane stands between the sides (its marks are the creator's)
     */
    public TextCompareComposite(@NotNull Composite parent, boolean showTitles, boolean syncScroll, @NotNull AdapterSource source,
                                @NotNull DiffStyle defaults, @NotNull TextCompareOptionsFactory options, boolean middlePane) {
        this.defaults = defaults;
        composite = new Composite(parent, SWT.NONE);
        // The columns are of equal width, and GridLayout places children row by row in creation
        // order, so all the titles must be created before any pane to form the top row.
        composite.setLayout(new GridLayout(middlePane ? 3 : 2, true));
        leftTitle = createTitle();
        middleTitle = middlePane ? createTitle() : null;
        rightTitle = createTitle();
        left = createPane(options);
        middle = middlePane ? createPane(options) : null;
        right = createPane(options);
        // Each side's scroll bar moves the other, and the flag tells mapLine which chunk of a
        // delta belongs to the pane being scrolled.
        if (syncScroll) {
            follow(left, right, true);
            follow(right, left, false);
        }
    }

    @NotNull
    public Control getControl() {
        return composite;
    }

    @NotNull
    public DiffTextPane getLeftPane() {
        return left;
    }

    @Nullable
    public DiffTextPane getMiddlePane() {
        return middle;
    }

    @NotNull
    public DiffTextPane getRightPane() {
        return right;
    }

    /**
     * Both sides share the one style given at construction.
     */
    @NotNull
    public DiffStyle getLeftStyle() {
        return defaults;
    }

    @NotNull
    public DiffStyle getRightStyle() {
        return defaults;
    }

    public void setLeftTitle(@NotNull String title) {
        leftTitle.setText(title);
    }

    /**
     * Without a middle pane there is no label, so the title is dropped.
     */
    public void setMiddleTitle(@NotNull String title) {
        if (middleTitle != null) {
            middleTitle.setText(title);
        }
    }

    public void setRightTitle(@NotNull String title) {
        rightTitle.setText(title);
    }

    public void setTextFont(@NotNull Font font) {
        for (DiffTextPane pane : getPanes()) {
            pane.getControl().setFont(font);
        }
    }

    /**
     * Shows two texts and marks their differences in the default style; the titles and styles given are not used.
     *
     * @param innerLine mark the changed part inside paired changed lines
     * @param compareMode on {@link CompareMode#COMPARE} a pane the user edited keeps its text
     */
    public void setDiff(@NotNull String leftText, @NotNull String rightText, boolean innerLine, @NotNull IgnoreMode leftIgnore,
                        @NotNull IgnoreMode rightIgnore, @Nullable String leftTitle, @Nullable String rightTitle,
                        @NotNull CompareMode compareMode, boolean keepPosition, @Nullable DiffStyle leftStyle,
                        @Nullable DiffStyle rightStyle, @NotNull Highlighter highlighter) {
        // Only the left and right panes are loaded; the middle pane's text is left to the creator.
        for (DiffTextPane pane : List.of(left, right)) {
            if (compareMode != CompareMode.COMPARE || !pane.isModified()) {
                pane.load(pane == left ? leftText : rightText, keepPosition);
            }
        }
        this.innerLine = innerLine;
        // Characters are ignored in the diff when either side asks for it.
        this.ignore = leftIgnore == IgnoreMode.CHARACTERS || rightIgnore == IgnoreMode.CHARACTERS;
        this.highlighter = highlighter;
        // With no difference selected, the next selectDifference(true) goes to the first one.
        current = -1;
        refresh();
    }

    /**
     * @param sameKind false where one side is binary and the other text: then all of both sides is marked
     */
    public void setSameKind(boolean sameKind) {
        this.sameKind = sameKind;
        refresh();
    }

    /**
     * Compares the panes' texts again.
     */
    public void refresh() {
        // The diff is taken from the panes' current text, which may differ from the texts given to
        // setDiff once a pane has been edited.
        final List<String> leftLines = DiffComputer.lines(left.getText());
        final List<String> rightLines = DiffComputer.lines(right.getText());
        differences = DiffComputer.diff(leftLines, rightLines, ignore);
        // Clearing first drops the marks of the previous diff, which would otherwise stay on lines
        // that no longer differ.
        clear(left.getControl());
        clear(right.getControl());
        for (AbstractDelta<String> delta : differences) {
            mark(left.getControl(), delta.getSource());
            mark(right.getControl(), delta.getTarget());
            if (innerLine && delta.getType() == DeltaType.CHANGE) {
                markInner(delta);
            }
        }
        // For binary against text, every line of both panes gets the line colour over the delta
        // marks.
        if (!sameKind) {
            left.getControl().setLineBackground(0, left.getControl().getLineCount(), defaults.getLineColor());
            right.getControl().setLineBackground(0, right.getControl().getLineCount(), defaults.getLineColor());
        }
    }

    /**
     * Moves both panes to the next or previous difference, if there is one.
     */
    public void selectDifference(boolean next) {
        final int index = current + (next ? 1 : -1);
        // An index out of range leaves current as it is, so next at the last difference and
        // previous at the first do nothing.
        if (index >= 0 && index < differences.size()) {
            current = index;
            show(left.getControl(), differences.get(index).getSource().getPosition());
            show(right.getControl(), differences.get(index).getTarget().getPosition());
        }
    }

    /**
     * Keys pressed in the panes run the panel's actions bound to them.
     */
    public void register(@NotNull PanelBase panel) {
        for (DiffTextPane pane : getPanes()) {
            // When panel.run returns true the key counts as handled and doit is false, so the pane
            // does not also process it.
            pane.getControl().addListener(SWT.KeyDown, e -> e.doit = !panel.run(CompareKeys.forKey(e.stateMask, e.keyCode)));
        }
    }

    private List<DiffTextPane> getPanes() {
        return middle != null ? List.of(left, middle, right) : List.of(left, right);
    }

    private Label createTitle() {
        final Label label = new Label(composite, SWT.NONE);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return label;
    }

    private DiffTextPane createPane(TextCompareOptionsFactory options) {
        final StyledText text = options.createText(composite);
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Each pane's edit callback fires Modify on the composite itself, so listeners need only
        // subscribe to the control.
        return new DiffTextPane(text, () -> composite.notifyListeners(SWT.Modify, new Event()));
    }

    private void follow(DiffTextPane from, DiffTextPane to, boolean fromLeft) {
        from.getControl().getVerticalBar().addListener(SWT.Selection,
                e -> to.getControl().setTopIndex(mapLine(from.getControl().getTopIndex(), fromLeft)));
    }

    private int mapLine(int line, boolean fromLeft) {
        int offset = 0;
        for (AbstractDelta<String> delta : differences) {
            final Chunk<String> from = fromLeft ? delta.getSource() : delta.getTarget();
            final Chunk<String> to = fromLeft ? delta.getTarget() : delta.getSource();
            if (line < from.getPosition()) {
                break;
            }
            // A line inside a chunk maps to the same row of the other chunk, clamped at its size,
            // so past the end of a shorter chunk it lands on the line right after it.
            if (line < from.getPosition() + from.size()) {
                return to.getPosition() + Math.min(line - from.getPosition(), to.size());
            }
            // Assigned, not added, because the chunks' positions are absolute, so the last chunk
            // passed already holds the whole shift.
            offset = to.getPosition() + to.size() - from.getPosition() - from.size();
        }
        return line + offset;
    }

    private void markInner(AbstractDelta<String> delta) {
        final Chunk<String> from = delta.getSource();
        final Chunk<String> to = delta.getTarget();
        // Lines are paired by index up to the shorter chunk; the extra lines of the longer side
        // get only the line colour.
        for (int i = 0; i < Math.min(from.size(), to.size()); i++) {
            final int[] range = highlighter.range(withoutSeparator(from.getLines().get(i)), withoutSeparator(to.getLines().get(i)));
            if (range != null) {
                // The highlighter's result is read as the left start and end at indexes 0 and 1,
                // and the right ones at 2 and 3, as columns within the line.
                markRange(left.getControl(), from.getPosition() + i, range[0], range[1]);
                markRange(right.getControl(), to.getPosition() + i, range[2], range[3]);
            }
        }
    }

    /**
     * Strips one trailing CRLF, LF or CR so the highlighter compares only the line's content.
     */
    private static String withoutSeparator(String line) {
        return line.replaceFirst("\r?\n$|\r$", "");
    }

    private void markRange(StyledText text, int line, int start, int end) {
        // An empty or reversed range adds no style.
        if (end > start) {
            text.setStyleRange(new StyleRange(text.getOffsetAtLine(line) + start, end - start, null, defaults.getInnerColor()));
        }
    }

    private static void clear(StyledText text) {
        text.setLineBackground(0, text.getLineCount(), null);
        text.setStyleRanges(new StyleRange[0]);
    }

    private void mark(StyledText text, Chunk<String> chunk) {
        // The side of an insertion or deletion that has no lines gets no colour.
        if (chunk.size() > 0) {
            text.setLineBackground(chunk.getPosition(), chunk.size(), defaults.getLineColor());
        }
    }

    private static void show(StyledText text, int line) {
        final int shown = Math.min(line, text.getLineCount() - 1);
        text.setCaretOffset(text.getOffsetAtLine(shown));
        text.setTopIndex(Math.max(0, shown - 3));
    }

    private final Composite composite;
    private final DiffStyle defaults;
    private final Label leftTitle;
    @Nullable
    private final Label middleTitle;
    private final Label rightTitle;
    private final DiffTextPane left;
    @Nullable
    private final DiffTextPane middle;
    private final DiffTextPane right;
    private Highlighter highlighter;
    /**
     * Empty until the first refresh, so scrolling and selectDifference do nothing before then.
     */
    private List<AbstractDelta<String>> differences = List.of();
    private boolean innerLine;
    private boolean ignore;
    private boolean sameKind = true;
    private int current = -1;
}
