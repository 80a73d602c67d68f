/*
 * Opens a three-pane conflict-solver window whose middle pane edits a file's index text, with a
 * revision on the left and the working tree on the right. loadModel reads the three texts. The
 * constructor wires the middle pane to a source whose save writes the text to the write-back file
 * and then stages those same bytes as a new blob in the repository index. open shows the window
 * and selects the requested index lines.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.q.core.prop.BoolProp;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEditor;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Index Editor: a revision (HEAD) | the index (editable) | the working tree. Save writes the index text to its
 * file and stages it into the repository's index.
 */
public final class IndexEditorWindow {

    public IndexEditorWindow(@NotNull ShellOwner owner, @Nullable IndexEditSelection selection, @NotNull String revision,
                             @NotNull String title, @NotNull EditorOptions editorOptions, @NotNull AppPreferences preferences,
                             @NotNull CompareOptions options, @NotNull PluginSettings pluginSettings, @NotNull BoolProp settings,
                             @NotNull TextModel model, @NotNull TextFileSupport workingTreeSupport, @NotNull TextFileSupport indexSupport,
                             @NotNull WorkspaceFileProvider fileProvider, @NotNull ExecutorProvider executorProvider,
                             @NotNull UsageTracker usageTracker) {
        // One DiffFactory feeds both the view settings and the view factory.
        final DiffFactory diff = new DiffFactory();
        this.window = new ConflictSolverWindow(owner, title, false, null,
                new CompareViewSettings(ConflictSolverMode.INSTANCE, NoSolvedListener.INSTANCE, preferences, options, pluginSettings, diff,
                        new CompareViewFactory(diff), executorProvider, new SettingsStore()), editorOptions, settings.getValue());
        window.setApplyLabels(new ApplyLabels("Apply Inner-line Difference to Index", "Apply Line to Index", "Apply Selection to Index",
                "Apply Inner-line Difference to Right", "Apply Line to Right", "Apply Selection to Right"));
        // The model must carry a middle file: the write-back path that loadModel stored.
        final Path indexFile = Checks.notNull(model.getMiddleFile());
        // The separator is taken once, when the window is built, from the index file as it is at
        // that moment.
        final String separator = ContentSources.fromFile(indexFile).supplyLineSeparatorWriter();
        window.setContent(model, revision, "Working Tree", "Index", new WorkingFileSource(indexFile, indexSupport, indexSupport) {
            @Override
            public void writeText(String text) throws IOException {
                // All CR LF endings are first folded to LF and then replaced by the separator.
                // Example with a CR LF separator: a\r\nb\n becomes a\nb\n and then a\r\nb\r\n,
                // with no doubled CR.
                final byte[] content = text.replace("\r\n", "\n").replace("\n", separator).getBytes(indexSupport.charset());
                Files.write(indexFile, content);
                // Staging uses the exact bytes just written, so the file and the index blob hold
                // the same content.
                stage(fileProvider.getFile(), content);
            }
        }, null);
        this.selection = selection;
        this.usageTracker = usageTracker;
    }

    /**
     * Reads the revision's, the working tree's and the index's text (from {@code writeBackPath}, where Save writes it).
     */
    @NotNull
    public static TextModel loadModel(@NotNull Path leftPath, @NotNull Path rightPath, @NotNull Path writeBackPath,
                                      @NotNull TextFileSupport leftSupport, @NotNull TextFileSupport rightSupport,
                                      @NotNull TextFileSupport indexSupport) throws IOException {
        // The middle text comes from the write-back path, which is also the middle file that Save
        // later overwrites.
        return new TextModel(ConflictModels.readLines(leftPath, leftSupport), ConflictModels.readLines(writeBackPath, indexSupport),
                ConflictModels.readLines(rightPath, rightSupport), writeBackPath);
    }

    /**
     * Opens the window, the given lines of the index selected.
     */
    public void open() {
        window.open();
        // The middle pane is looked up only after the window has opened.
        final StyledText index = Checks.notNull(window.getView().getMiddlePane()).getControl();
        if (selection != null) {
            final int last = index.getLineCount() - 1;
            index.setSelection(index.getOffsetAtLine(Math.min(selection.getStartLine(), last)),
                    index.getOffsetAtLine(Math.min(selection.getEndLine(), last)));
            index.showSelection();
        }
        usageTracker.track("window.indexEditor");
    }

    @NotNull
    public ConflictSolverWindow getWindow() {
        return window;
    }

    /**
     * Stores {@code content} as a blob and points the file's index entry at it.
     */
    static void stage(@NotNull WorkingTreeFile file, byte @NotNull [] content) throws IOException {
        final org.eclipse.jgit.lib.Repository repository = file.getRepository().getJGit();
        final ObjectId blob;
        // The blob is flushed before the index is touched, so the entry is pointed at an object
        // that is already written.
        try (ObjectInserter inserter = repository.newObjectInserter()) {
            blob = inserter.insert(Constants.OBJ_BLOB, content);
            inserter.flush();
        }
        // Locking the index keeps other writers out until the unlock in finally, which runs even
        // when the edit fails.
        final DirCache index = repository.lockDirCache();
        try {
            final DirCacheEditor editor = index.editor();
            editor.add(new DirCacheEditor.PathEdit(file.getPathString()) {
                @Override
                public void apply(DirCacheEntry entry) {
                    // A raw mode of 0 marks an entry the edit has just created, so it gets
                    // regular-file mode; an existing mode, such as executable, is kept.
                    if (entry.getRawMode() == 0) {
                        entry.setFileMode(FileMode.REGULAR_FILE);
                    }
                    entry.setObjectId(blob);
                    // The length is the byte count of the staged content.
                    entry.setLength(content.length);
                }
            });
            // commit writes the edited index back to disk.
            editor.commit();
        } finally {
            index.unlock();
        }
    }

    private final ConflictSolverWindow window;
    @Nullable
    private final IndexEditSelection selection;
    private final UsageTracker usageTracker;
}
