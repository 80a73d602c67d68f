package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the three-pane compare model of the merge windows.
 */
public final class CompareViewFactory {

    public CompareViewFactory(@NotNull AdapterSource viewServices) {
        this.viewServices = viewServices;
    }

    /**
     * @return panes left, middle and right under their titles; the creator marks them
     */
    @NotNull
    public TextCompareComposite create(@NotNull Composite parent, @NotNull ComparePreferences prefs, @NotNull DiffStyle defaults) {
        return new TextCompareComposite(parent, true, false, viewServices, defaults,
                (TextCompareOptionsFactory) ComparePreferences.getViewFactory(prefs).create(), true);
    }

    private final AdapterSource viewServices;
}
