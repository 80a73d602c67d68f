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
 * The Index Editor: a revision (HEAD) | the index | the working tree, differences marked, the index
 * editable; the working tree's or the revision's changes are applied to it line by line. Save writes
 * the index text to its file and stages it into the repository's index for the file.
 */
public final class IndexEditorWindow {

    public IndexEditorWindow(@NotNull ShellOwner owner, @Nullable IndexEditSelection selection, @NotNull String revision,
                             @NotNull String title, @NotNull EditorOptions editorOptions, @NotNull AppPreferences preferences,
                             @NotNull CompareOptions options, @NotNull PluginSettings pluginSettings, @NotNull BoolProp settings,
                             @NotNull TextModel model, @NotNull TextFileSupport workingTreeSupport, @NotNull TextFileSupport indexSupport,
                             @NotNull WorkspaceFileProvider fileProvider, @NotNull ExecutorProvider executorProvider,
                             @NotNull UsageTracker usageTracker) {
        final DiffFactory diff = new DiffFactory();
        this.window = new ConflictSolverWindow(owner, title, false, null,
                new CompareViewSettings(ConflictSolverMode.INSTANCE, NoSolvedListener.INSTANCE, preferences, options, pluginSettings, diff,
                        new CompareViewFactory(diff), executorProvider, new SettingsStore()), editorOptions, settings.getValue());
        window.setApplyLabels(new ApplyLabels("Apply Inner-line Difference to Index", "Apply Line to Index", "Apply Selection to Index",
                "Apply Inner-line Difference to Right", "Apply Line to Right", "Apply Selection to Right"));
        this.selection = selection;
        this.revision = revision;
        this.model = model;
        this.indexSupport = indexSupport;
        this.fileProvider = fileProvider;
        this.usageTracker = usageTracker;
    }

    /**
     * Reads the revision's, the working tree's and the index's text (the index from {@code writeBackPath},
     * where Save writes it back).
     */
    @NotNull
    public static TextModel loadModel(@NotNull Path leftPath, @NotNull Path rightPath, @NotNull Path writeBackPath,
                                      @NotNull TextFileSupport leftSupport, @NotNull TextFileSupport rightSupport,
                                      @NotNull TextFileSupport indexSupport) throws IOException {
        return new TextModel(ConflictModels.readLines(leftPath, leftSupport), ConflictModels.readLines(writeBackPath, indexSupport),
                ConflictModels.readLines(rightPath, rightSupport), writeBackPath,
                ContentSources.fromFile(writeBackPath).supplyLineSeparatorWriter());
    }

    /**
     * Opens the window, the given lines of the index selected.
     */
    public void open() {
        window.open();
        window.setContent(model, revision, "Working Tree", "Index", new IndexText(), null);
        final StyledText index = Checks.notNull(window.getView().getMiddlePane()).getControl();
        if (selection != null) {
            final int last = index.getLineCount() - 1;
            index.setSelection(index.getOffsetAtLine(Math.min(selection.getStartLine(), last)),
                    index.getOffsetAtLine(Math.min(selection.getEndLine(), last)));
            index.showSelection();
        }
        usageTracker.track("window.indexEditor");
    }

    /**
     * @return the window
     */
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
        try (ObjectInserter inserter = repository.newObjectInserter()) {
            blob = inserter.insert(Constants.OBJ_BLOB, content);
            inserter.flush();
        }
        final DirCache index = repository.lockDirCache();
        try {
            final DirCacheEditor editor = index.editor();
            editor.add(new DirCacheEditor.PathEdit(file.getPathString()) {
                @Override
                public void apply(DirCacheEntry entry) {
                    if (entry.getRawMode() == 0) {
                        entry.setFileMode(FileMode.REGULAR_FILE);
                    }
                    entry.setObjectId(blob);
                    entry.setLength(content.length);
                }
            });
            editor.commit();
        } finally {
            index.unlock();
        }
    }

    /**
     * The index text: written to its file with its own line separator, then staged.
     */
    private final class IndexText implements TextSource {

        @Override
        @NotNull
        public String readText() throws IOException {
            return Files.readString(Checks.notNull(model.getMiddleFile()), indexSupport.charset());
        }

        @Override
        public void writeText(@NotNull String text) throws IOException {
            final byte[] content = text.replace("\r\n", "\n").replace("\n", model.getLineSeparator()).getBytes(indexSupport.charset());
            Files.write(Checks.notNull(model.getMiddleFile()), content);
            stage(fileProvider.getFile(), content);
        }
    }

    private final ConflictSolverWindow window;
    @Nullable
    private final IndexEditSelection selection;
    private final String revision;
    private final TextModel model;
    private final TextFileSupport indexSupport;
    private final WorkspaceFileProvider fileProvider;
    private final UsageTracker usageTracker;
}
