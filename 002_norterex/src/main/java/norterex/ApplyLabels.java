package norterex;

import lombok.Value;

/**
 * The labels of a merge window's apply actions: taking an inner-line difference, a line or a
 * selection into the middle (working tree) or into the right side.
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
