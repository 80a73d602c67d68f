package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies the line separator to write when text is saved.
 */
public interface LineEndingSource {

    /** The separator to write between lines, or null where there is no single one. */
    @Nullable
    String supplyLineSeparatorWriter();
}
