package norterex;

import lombok.Getter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.jetbrains.annotations.NotNull;

/**
 * The editor settings compare panes follow: the text font.
 */
@Getter
public class EditorSettings {

    public EditorSettings(@NotNull String fontName, int fontHeight) {
        this.textSettings = new FontData(fontName, fontHeight, SWT.NORMAL);
    }

    @NotNull
    private final FontData textSettings;
}
