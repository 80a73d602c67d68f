package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.jetbrains.annotations.NotNull;

/**
 * The editor settings compare panes follow: the text font.
 */
public class EditorSettings {

    public EditorSettings(@NotNull String fontName, int fontHeight) {
        this.textFont = new FontData(fontName, fontHeight, SWT.NORMAL);
    }

    @NotNull
    public FontData getTextSettings() {
        return textFont;
    }

    private final FontData textFont;
}
