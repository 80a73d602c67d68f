package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The file compare window: a tool window hosting a {@link FileCompareView} of two sides of a file.
 */
public final class FileCompareWindow {

    /**
     * @param uncommitted whether the view gets its Save task
     */
    public FileCompareWindow(@NotNull WindowHost host, @NotNull String title, @NotNull TextFile leftFile, @NotNull TextFile rightFile,
                             @NotNull RepoContext context, boolean uncommitted, @NotNull ComparePreferences prefs,
                             @NotNull CompareOptions options, @NotNull SettingsStore settings, @NotNull EditorSettings editorSettings) {
        view = new FileCompareView(host, title, leftFile, rightFile, context, uncommitted, prefs,
                new CompareActions(ComparePanelHelper.NEXT_DIFFERENCE), new Resources(), settings, options, editorSettings,
                new DiffFactory());
    }

    /**
     * @return the view, opened
     */
    @NotNull
    public FileCompareView open() {
        view.open();
        return view;
    }

    private final FileCompareView view;
}
