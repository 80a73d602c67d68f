package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies a compare model's inner-line highlighters.
 */
public interface AdapterSource {

    @NotNull
    Highlighter.Factory getHighlighterFactory();
}
