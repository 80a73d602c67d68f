package norterex;

import lombok.Value;

/**
 * The lines [startLine, endLine) of the index text to select when the Index Editor opens.
 */
@Value
public class IndexEditSelection {
    int startLine;
    int endLine;
}
