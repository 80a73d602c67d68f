package norterex;

import lombok.Getter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/**
 * The colours a pane marks differences with: changed lines, and the changed part inside a line.
 */
@Getter
public final class DiffStyle {

    public DiffStyle(@NotNull RGB line, @NotNull RGB inner) {
        this.lineColor = new Color(line);
        this.innerColor = new Color(inner);
    }

    @NotNull
    private final Color lineColor;
    @NotNull
    private final Color innerColor;
}
