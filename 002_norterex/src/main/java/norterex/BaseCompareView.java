package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseCompareView extends ToolWindow implements ChangeListener, Refreshable {
    /**
     * Create a base compare view.
     *
     * @param leftFile text file on the left side of the compare
     * @param rightFile text file on the right side of the compare
     * @param title view title without any change marker
     * @param labelPrefix prefix for labels set to files
     * @param compareOptions options initially used for compare
     * @param prefs view preferences
     * @param compareActions actions available in this view
     * @param resources resources of the panel
     * @param settingsStore app settings
     * @param windowHost the window host to run this tool window in
     * @param editorSettings editor settings
     * @param diffFactory diff factory
     */
    protected BaseCompareView(@NotNull TextFile leftFile, @NotNull TextFile rightFile, String title, String labelPrefix,
                              @NotNull CompareOptions compareOptions, @NotNull ComparePreferences prefs,
                              @NotNull CompareActions compareActions, @NotNull Resources resources,
                              SettingsStore settingsStore, @NotNull WindowHost windowHost, @NotNull EditorSettings editorSettings, @NotNull DiffFactory diffFactory) {
        super(windowHost, "compare");
        this.changeTracker = new ChangeTracker();
        this.leftFile = leftFile;
        this.rightFile = rightFile;
        this.title = title;
        this.labelPrefix = labelPrefix;
        this.compareOptions = compareOptions;
        this.actions = compareActions;
        this.resources = resources;
        this.settingsStore = settingsStore;
        this.editorSettings = editorSettings;
        this.diffFactory = diffFactory;
        // The view factory is resolved from prefs once and kept in a final field.
        this.viewFactory = ComparePreferences.getViewFactory(prefs);
    }

    @Override
    public final void updateTitle(boolean changesPending) {
        refreshTitle(changesPending);
    }

    /**
     * Create task to run in the compare view.
     *
     * @return the task or {@code null}
     */
    @Nullable
    protected abstract Task createTask();

    /**
     * Get the state of the compare view.
     *
     * @return state of the compare view
     */
    @Override
    @NotNull
    protected abstract CompareState getState();

    /**
     * Run the runnable, when in the {@link CompareState#READY} state.
     *
     * @param runnable the runnable to run
     */
    protected abstract void runWhenReady(@NotNull Runnable runnable);

    /**
     * Compares two files and updates the view.
     *
     * @param leftFile file on the left side
     * @param rightFile file on the right side
     * @param options options used during compare
     * @param compareMode kind of comparing
     *
     * @return {@code true} if at least one side is binary
     */
    protected abstract boolean compareFiles(@NotNull TextFile leftFile, @NotNull TextFile rightFile,
                                            @Nullable CompareOptions options, @NotNull CompareMode compareMode);

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        final Composite container = ComponentUtils.createContainer(parent);
        // compareComponent is only set from here on; getView and showDiff depend on it.
        compareComponent = new TextCompareComposite(container, true, true,
                diffFactory, diffFactory.getDefaults(),
                (TextCompareOptionsFactory) viewFactory.create());
        compareComponent.setLeftTitle(leftFile.getName());
        compareComponent.setRightTitle(rightFile.getName());

        // On a change event the files are recompared with null options once the view is ready.
        addDispose(compareComponent.getControl(), null,
                changeTracker.createListener( event -> runWhenReady(() -> {
                    edited = true;
                    // Change tracking is switched back on after any recompare triggered by an
                    // edit.
                    changeTracker.setDisabled(false);
                    compareFiles(leftFile, rightFile, null,
                            CompareMode.COMPARE);
                }), container), container);
        return (container);
    }

    @Override
    protected void createPanel(Shell shell) {
        panel = new ComparePanel(getRepoContext(), viewFactory, this, leftFile, rightFile,
                labelPrefix, actions, resources,
                createTask(), diffFactory, editorSettings);
    }

    @Override
    protected Control createContent(@NotNull Shell shell) {
        return (panel.createContent(shell));
    }

    @Override
    protected final void onShow(@NotNull Shell shell) {
        // The view itself is handed to the panel as the action event.
        panel.handleAction(this);
    }

    @Override
    public void event(@NotNull Set changes) {
        compareComponent.refresh();
    }

    @Override
    protected void onOpen(@NotNull Shell shell) {
        // The title is set without the change marker before the window opens.
        refreshTitle(false);
        super.onOpen(shell);
        // Panel initialization runs after the superclass open logic.
        panel.initialize();

        // This listener is removed again in onClose.
        settingsStore.addListener("settings.preferences.textcomponents", this);
        final boolean binary = compareFiles(leftFile, rightFile, compareOptions,
                CompareMode.COMPARE);
        // compareFiles returns true when a side is binary, which turns change tracking off.
        changeTracker.setDisabled(binary);
    }

    @Override
    protected final void onActivate(boolean isJustActivated) {
        // Activation goes through runWhenReady, so depending on state it may be deferred or
        // dropped.
        runWhenReady(() -> {
            BaseCompareView.super.onActivate(isJustActivated);
        });

    }

    @Override
    protected final void onClose() {
        super.onClose();
        settingsStore.removeListener(this);
        panel.dispose();
    }

    /**
     * Returns the model this view displays.
     *
     * @return compare model, created in {@link #createControl(Composite)}
     */
    @NotNull
    public final TextCompareComposite getView() {
        return compareComponent;
    }

    /**
     * Recompares the files.
     */
    public final void recompare() {
        // Until an edit, recompares pass compareOptions as at open,
        // then null options as the edit path does.
        runWhenReady(
                () -> compareFiles(leftFile, rightFile,
                        edited ? null : compareOptions,
                        CompareMode.RELOAD));
    }

    /**
     * Shows the diff specified by the given parameters and updates the title.
     *
     * @param oldSide the left diff side
     * @param ignoreLeftWhitespaces whether to ignore characters on the left side
     * @param newSide the right diff side
     * @param ignoreRightWhitespaces whether to ignore characters on the right side
     */
    protected final void showDiff(DiffSide oldSide, boolean ignoreLeftWhitespaces,
                                  DiffSide newSide, boolean ignoreRightWhitespaces,
                                  CompareMode compareMode) {
        // Visual side-by-side is used only when neither side ignores characters.
        final IgnoreMode leftWhitespace =
                ignoreLeftWhitespaces ? IgnoreMode.CHARACTERS : IgnoreMode.NONE;
        final IgnoreMode rightWhitespace =
                ignoreRightWhitespaces ? IgnoreMode.CHARACTERS : IgnoreMode.NONE;
        final boolean visualSideBySide =
                leftWhitespace == IgnoreMode.NONE && rightWhitespace == IgnoreMode.NONE;
        final Highlighter highlighter = diffFactory.getHighlighterFactory().create(leftFile.getFile().getPath(), rightFile.getFile().getPath());
        compareComponent.setDiff(oldSide.getContent(), newSide.getContent(),
                visualSideBySide, leftWhitespace, rightWhitespace, null, null,
                compareMode, true, null, null, highlighter);
        // True when both sides are binary or both are text.
        compareComponent.setSameKind(oldSide.isBinary() == newSide.isBinary());
        // The tracker takes the new content before the title loses its change marker.
        changeTracker.update(compareComponent);
        updateTitle(false);
    }

    private void refreshTitle(boolean changesPending) {
        // Example: with changesPending and title "a.txt" the window shows "*a.txt" and is marked
        // dirty.
        setTitle(changesPending ? "*" + title : title);
        setDirty(changesPending);
    }

    private final Resources resources;

    private final TextFile leftFile;

    private final TextFile rightFile;

    private final String title;

    private final String labelPrefix;

    private final ChangeTracker changeTracker;

    private final CompareActions actions;

    private final EditorSettings editorSettings;

    private final SettingsStore settingsStore;

    private final ViewFactory viewFactory;

    private final CompareOptions compareOptions;

    private final DiffFactory diffFactory;

    private ComparePanel panel;

    private TextCompareComposite compareComponent;

    /**
     * False until the first change event; decides whether recompare passes compareOptions.
     */
    private boolean edited;
}
