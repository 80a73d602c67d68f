/*
 * Wires a compare model into a panel: install sets the model's font and registers previous and
 * next difference tasks under the keys below, and addActions puts the subtitle entry on a toolbar.
 */
package norterex;

import org.eclipse.swt.graphics.FontData;
import org.jetbrains.annotations.NotNull;

/**
 * Puts a compare model's own parts into a panel: the difference actions, the text font, the subtitle entry.
 */
public final class ComparePanelHelper {

    public static final String PREVIOUS_DIFFERENCE = "previousDifference";
    public static final String NEXT_DIFFERENCE = "nextDifference";

    private ComparePanelHelper() {
    }

    public static void install(@NotNull TextCompareComposite model, @NotNull ViewFactory factory, @NotNull AdapterSource source,
                               @NotNull RepoContext context, @NotNull PanelBase panel, @NotNull FontData textSettings) {
        model.setTextFont(panel.getResources().getFont(textSettings));
        // selectDifference gets false for moving backward and true for moving forward, so entries
        // bound to these keys step through the differences.
        panel.register(PREVIOUS_DIFFERENCE, Task.of("Previous", "Go to the previous difference", () -> model.selectDifference(false)));
        panel.register(NEXT_DIFFERENCE, Task.of("Next", "Go to the next difference", () -> model.selectDifference(true)));
    }

    public static void addActions(@NotNull ToolbarBuilder builder) {
        builder.add(CompareActions.SUBTITLE);
    }
}
