package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/**
 * The colours a pane marks differences with: changed lines, and the changed part inside a line.
 */
public final class DiffStyle {

    public DiffStyle(@NotNull RGB line, @NotNull RGB inner) {
        this.line = new Color(line);
        this.inner = new Color(inner);
    }

    @NotNull
    public Color getLineColor() {
        return line;
    }

    @NotNull
    public Color getInnerColor() {
        return inner;
    }

    private final Color line;
    private final Color inner;
}
