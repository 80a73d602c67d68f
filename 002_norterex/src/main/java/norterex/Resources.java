package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The fonts a panel uses, made once and freed with the panel.
 */
public final class Resources {

    @NotNull
    public Font getFont(@NotNull FontData data) {
        return fonts.computeIfAbsent(data, key -> new Font(Display.getCurrent(), key));
    }

    public void dispose() {
        fonts.values().forEach(Font::dispose);
        fonts.clear();
    }

    private final Map<FontData, Font> fonts = new HashMap<>();
}
