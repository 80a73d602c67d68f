/*
 * Compares two files as text, with no background work: it reports itself ready at once and runs
 * the actions passed to runWhenReady immediately. On each compare it decodes both contents, each
 * in its own charset, hands the two results to the shared compare view, and reports whether either
 * one read as binary.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text compare window: two text files (e.g. two working-tree files) side by side, differences marked.
 */
public final class TextCompareWindow extends BaseCompareView {

    public TextCompareWindow(@NotNull WindowHost host, @NotNull TextFile leftFile, @NotNull TextFile rightFile,
                             @NotNull RepoContext context, @NotNull ComparePreferences prefs, @NotNull CompareOptions options,
                             @NotNull SettingsStore settings, @NotNull EditorSettings editorSettings) {
        // The window title joins both sides' titles, e.g. "[a.txt (HEAD)] - [a.txt] - Text
        // Compare".
        super(leftFile, rightFile, "[" + leftFile.getName() + "] - [" + rightFile.getName() + "] - Text Compare", "", options, prefs,
                new CompareActions(ComparePanelHelper.NEXT_DIFFERENCE), new Resources(), settings, host, editorSettings,
                new DiffFactory());
        this.context = context;
        init();
    }

    @Override
    @Nullable
    protected Task createTask() {
        return null;
    }

    @Override
    @NotNull
    protected CompareState getState() {
        return CompareState.READY;
    }

    @Override
    protected void runWhenReady(@NotNull Runnable runnable) {
        // Runs synchronously on the caller's thread, since no load is ever pending.
        runnable.run();
    }

    @Override
    protected boolean compareFiles(@NotNull TextFile leftFile, @NotNull TextFile rightFile, @Nullable CompareOptions options,
                                   @NotNull CompareMode compareMode) {
        final DiffComputer computer = DiffComputer.compute(leftFile.getContent(), rightFile.getContent(),
                EncodingUtils.toCharset(leftFile.getEncoding()), EncodingUtils.toCharset(rightFile.getEncoding()), options, context);
        showDiff(computer.getLeft(), false, computer.getRight(), false, compareMode);
        // True when either side was read as binary.
        return computer.getLeft().isBinary() || computer.getRight().isBinary();
    }

    private final RepoContext context;
}
