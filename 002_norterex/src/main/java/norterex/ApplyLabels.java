package norterex;

import lombok.Value;

/**
 * The labels of a merge window's actions that take an inner-line difference, a line or a selection into a side.
 */
@Value
public class ApplyLabels {
    String innerLineToMiddle;
    String lineToMiddle;
    String selectionToMiddle;
    String innerLineToRight;
    String lineToRight;
    String selectionToRight;
}
