package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The preferences a compare view is opened with: the tab width of its panes.
 */
public class ComparePreferences {

    public ComparePreferences(int tabWidth) {
        this.tabWidth = tabWidth;
    }

    @NotNull
    public static ViewFactory getViewFactory(@NotNull ComparePreferences prefs) {
        return () -> new TextCompareOptionsFactory(prefs.tabWidth);
    }

    private final int tabWidth;
}
