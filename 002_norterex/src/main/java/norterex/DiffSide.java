package norterex;

import lombok.Value;
import org.jetbrains.annotations.NotNull;

/**
 * One side as read for a compare: its text (for binary content, a line saying so) and its line endings.
 */
@Value
public class DiffSide {
    @NotNull
    String content;
    boolean binary;
    @NotNull
    LineEnding lineEnding;
}
