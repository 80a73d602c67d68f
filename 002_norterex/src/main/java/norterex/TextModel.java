package norterex;

import java.nio.file.Path;
import java.util.List;

import lombok.Value;
import org.jetbrains.annotations.Nullable;

/**
 * The texts of a three-pane window, each a list of lines ending in '\n' (the last may not): left,
 * middle (the merge result, the common base or the index) and right.
 */
@Value
public class TextModel {
    List<String> left;
    List<String> middle;
    List<String> right;
    /** The file the middle text is saved to, where the window saves it itself. */
    @Nullable
    Path middleFile;
    /** The separator to write between the middle's lines. */
    String lineSeparator;
}
