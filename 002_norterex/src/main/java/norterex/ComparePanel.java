/*
 * Builds and holds the action registry behind a compare view's toolbar. The constructor installs
 * helper actions on the view's TextCompareComposite, registers the subtitle label and the window
 * actions, and registers the optional task and a reload task. Because it reads compare.getView(),
 * it must be constructed after the view's createControl has assigned that composite. createContent
 * then lays out a toolbar from the registered keys, and handleAction forwards events to
 * CompareActions.perform against the same registry.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ComparePanel extends PanelBase {

    public ComparePanel(RepoContext context, ViewFactory factory, BaseCompareView compare,
                        TextFile leftFile, TextFile rightFile, String labelPrefix,
                        @NotNull CompareActions compareActions, @NotNull Resources resources,
                        @Nullable Task task, AdapterSource adapterSource, EditorSettings editorSettings) {
        super(compareActions.createRegistry(), resources);
        this.commands = compareActions;
        ComparePanelHelper.install(compare.getView(), factory,
                adapterSource, context, this, editorSettings.getTextSettings());

        final SubtitleLabel subtitle =
                new SubtitleLabel(compare.getView(), labelPrefix + leftFile.getName(),
                        labelPrefix + rightFile.getName(), context);
        // Both subtitle texts get the same labelPrefix; FileCompareView passes an empty prefix, so
        // they show the bare file names.
        register(CompareActions.SUBTITLE, subtitle);


        register(CompareKeys.CLOSE, compare.getCloseAction());
        if (CompareKeys.FULL_SCREEN_AVAILABLE) {
            register(CompareKeys.FULL_SCREEN, compare.getFullScreenAction());
        }
        register(CompareKeys.MINIMIZE, compare.getMinimizeAction());
        register(CompareKeys.MAXIMIZE, compare.getMaximizeAction());


        // A null task, for example from FileCompareView when the line-ending task is disabled,
        // leaves CompareActions.TASK unregistered.
        if (task != null) {
            register(CompareActions.TASK, task);
        }

        // re-compare is possible only if at least one side has a line source
        final RecompareTask recompareTask =
                leftFile.getLineSource() != null || rightFile.getLineSource() != null
                        ? new RecompareTask(compare) : null;
        // With neither side having a line source, CompareActions.RELOAD stays unregistered.
        if (recompareTask != null) {
            register(CompareActions.RELOAD, recompareTask);
        }

        // Runs last, once every action above is already in the registry.
        compare.getView().register(this);
    }

    public Control createContent(Shell shell) {

        // Toolbar order: task, reload, separator, helper actions, separator, then previous/next
        // difference.
        final ToolbarBuilder builder = new ToolbarBuilder();
        builder.add(CompareActions.TASK);
        builder.add(CompareActions.RELOAD);
        builder.separator(false);
        ComparePanelHelper.addActions(builder);
        builder.separator(false);
        builder.add(ComparePanelHelper.PREVIOUS_DIFFERENCE);
        builder.add(ComparePanelHelper.NEXT_DIFFERENCE);
        return ToolbarFactory.create(builder, getRegistry(),shell);
    }

    public void handleAction(ActionEvent event) {
        // BaseCompareView.onShow passes the view itself as the event.
        commands.perform(getRegistry(), event);
    }

    private final CompareActions commands;
}
