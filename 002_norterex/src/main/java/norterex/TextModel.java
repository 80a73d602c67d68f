package norterex;

import java.nio.file.Path;
import java.util.List;

import lombok.Value;
import org.jetbrains.annotations.Nullable;

/**
 * The texts of a three-pane window as lines: left, middle (the merge result, the common base or the index) and right.
 */
@Value
public class TextModel {
    List<String> left;
    List<String> middle;
    List<String> right;
    /** The file the Index Editor saves the middle text to. */
    @Nullable
    Path middleFile;
}
