package norterex;

import lombok.Value;

/**
 * The commit where a line entered a file's first-parent history.
 */
@Value
public class EntityHistory {
    CommitLocation location;
}
