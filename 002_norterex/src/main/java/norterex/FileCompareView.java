/*
 * Compares two text files in a tool window, optionally with a LineEndingTask that is created only
 * for uncommitted files. The task's flags decide the view state: no task or an idle task is READY,
 * and otherwise BLOCKED is checked before BUSY. runWhenReady uses that state to run work at once,
 * queue it on a busy task, or drop it when blocked. compareFiles computes the diff, shows it
 * through showDiff, and hands the editable side to the task. It also warns about mixed line
 * endings. The first compare uses the context given to the constructor; later compares use the
 * tool window's repo context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileCompareView extends BaseCompareView{

    /**
     * Creates new instance of view.
     *
     * @param windowHost window host to run the tool window in
     * @param windowTitle view window title
     * @param leftFile text file on the left side of the compare
     * @param rightFile text file on the right side of the compare
     * @param context the repo context used for the first compare
     * @param isUncommitted whether the line-ending task is created
     * @param prefs reference to compare preferences
     * @param compareActions the available actions
     * @param resources resources of the panel
     * @param settingsStore app settings
     * @param compareOptions options used in compare
     * @param editorSettings editor settings
     * @param diffFactory diff factory
     */
    public FileCompareView(@NotNull WindowHost windowHost, String windowTitle,
                           TextFile leftFile, TextFile rightFile,
                           RepoContext context, boolean isUncommitted,
                           @NotNull ComparePreferences prefs, @NotNull CompareActions compareActions,
                           @NotNull Resources resources, SettingsStore settingsStore,
                           @NotNull CompareOptions compareOptions, @NotNull EditorSettings editorSettings, @NotNull DiffFactory diffFactory) {
        // The empty label prefix makes the panel subtitles the plain file names.
        super(leftFile, rightFile, windowTitle, "", compareOptions, prefs,
                compareActions, resources, settingsStore, windowHost, editorSettings, diffFactory);
        this.pendingContext = context;
        this.taskEnabled = isUncommitted;
        init();
    }

    @Override
    protected Task createTask() {
        // Called from BaseCompareView.createPanel; until then diffTask is null, so getState
        // reports READY and runWhenReady runs work at once.
        diffTask = taskEnabled ? new LineEndingTask(this, getRepoContext()) : null;
        return (diffTask);
    }

    @Override
    @NotNull
    protected CompareState getState() {
        // The idle check comes first, so an idle task counts as READY whatever its blocked flag
        // says.
        if (diffTask == null || diffTask.isIdle()) {
            return (CompareState.READY);
        }
        if (diffTask.isBlocked()) {
            return (CompareState.BLOCKED);
        }
        return (diffTask.isBusy() ? CompareState.BUSY
                : CompareState.READY);
    }

    @Override
    protected void runWhenReady(@NotNull Runnable runnable) {
        final CompareState state = getState();
        if (state == CompareState.READY) {
            runnable.run();
            return;
        }
        // BUSY implies diffTask is non-null, since a null task yields READY; in BLOCKED state the
        // runnable is neither run nor queued.
        if (state == CompareState.BUSY) {
            diffTask.enqueue(runnable);
        }
    }

    @Override
    protected boolean compareFiles(@NotNull TextFile leftFile, @NotNull TextFile rightFile,
                                   @Nullable CompareOptions options, @NotNull CompareMode compareMode) {
        final DiffComputer computer =
                DiffComputer.compute(leftFile.getContent(), rightFile.getContent(),
                        EncodingUtils.toCharset(leftFile.getEncoding()),
                        EncodingUtils.toCharset(rightFile.getEncoding()), options, this.pendingContext != null ? this.pendingContext : getRepoContext());
        // Cleared after first use, so every later compare falls back to getRepoContext().
        this.pendingContext = null;
        final DiffSide leftResult = computer.getLeft();
        final DiffSide rightResult = computer.getRight();

        final boolean isBinary = leftResult.isBinary() || rightResult.isBinary();
        // For binary content both sides are passed without a task, so the task, if present, is
        // attached with null pane, style, lines and separator source. Returning true makes
        // BaseCompareView disable change tracking.
        if (isBinary) {
            applyDiff(leftResult, leftFile, false, rightResult, rightFile,
                    false, compareMode);
            return (true);
        }

        final boolean hasTaskLeft = leftFile.getLineSource() != null;
        final boolean hasTaskRight = rightFile.getLineSource() != null;
        // At most one side may carry a line source, because applyDiff can attach only one pane to
        // the task.
        Checks.assertTrue(!hasTaskLeft || !hasTaskRight);

        // The line-source flags also act as the whitespace flags of showDiff. For example, a left
        // line source gives CHARACTERS on the left and NONE on the right, so the diff is not shown
        // side by side.
        applyDiff(leftResult, leftFile, hasTaskLeft, rightResult, rightFile,
                hasTaskRight, compareMode);
        
        // Only a side with a line source triggers the warning, and only when its detected ending
        // is MIXED.
        boolean leftMixed = hasTaskLeft && leftResult.getLineEnding() == LineEnding.MIXED;
        boolean rightMixed = hasTaskRight && rightResult.getLineEnding() == LineEnding.MIXED;
        if( leftMixed || rightMixed ) {
        	// The message is posted to the UI thread and shown later, after compareFiles has
        	// already returned false.
        	UiThread.asyncExec(() -> {
                MessageBuilder.create("sgCompareFileInconsistentLineEndings", getShell(),
                	    "The file contains mixed (inconsistent) line-endings.",
                	    "If these line-endings are intentionally mixed, be sure to not overwrite them while saving this file.",
                	    false, getRepoContext())
                .show(NotificationKind.DEFAULT);
            }, this);
        }

        return (false);
    }

    private void applyDiff(DiffSide leftResult, @NotNull TextFile leftFile, boolean hasTaskLeft,
                           DiffSide rightResult, @NotNull TextFile rightFile,
                           boolean hasTaskRight,
                           @NotNull CompareMode compareMode) {
        final TextCompareComposite view = getView();
        showDiff(leftResult, hasTaskLeft, rightResult, hasTaskRight,
                compareMode);

        DiffTextPane pane = null;
        DiffStyle style = null;
        LineSource lines = null;
        LineEndingSource lineSeparatorSource = null;

        // The left side is checked first; the assertion in compareFiles guarantees that at most
        // one branch applies.
        if (hasTaskLeft) {
            pane = view.getLeftPane();
            style = view.getLeftStyle();
            lines = leftFile.getLineSource();
            lineSeparatorSource = pickSeparator(leftResult.getLineEnding(), leftFile);
        } else if (hasTaskRight) {
            pane = view.getRightPane();
            style = view.getRightStyle();
            lines = rightFile.getLineSource();
            lineSeparatorSource = pickSeparator(
                    rightResult.getLineEnding(), rightFile);
        }

        // pass the side with a line source to the task
        if (diffTask != null) {
            diffTask.attach(pane, style, lines, lineSeparatorSource);
        }
    }

    /**
     * Prefers the detected line ending when it can supply a separator writer; otherwise the file
     * content serves as the LineEndingSource.
     */
    private static LineEndingSource pickSeparator(@NotNull LineEnding result, @NotNull TextFile file) {
        final LineEndingSource source;
        if (result.supplyLineSeparatorWriter() != null) {
            source = result;
        } else {
            source = file.getContent();
        }
        return (source);
    }

    private final boolean taskEnabled;

    /**
     * Set by createTask and read by getState, runWhenReady and applyDiff.
     */
    private LineEndingTask diffTask;

    /**
     * Holds the constructor's context until the first compareFiles call, then null.
     */
    private RepoContext pendingContext;
}
