package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The editor options the compare and merge windows' panes follow: the text font.
 */
public final class EditorOptions extends EditorSettings {

    public EditorOptions(@NotNull String fontName, int fontHeight) {
        super(fontName, fontHeight);
    }
}
