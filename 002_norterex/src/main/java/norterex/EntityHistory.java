package norterex;

import lombok.Value;

/**
 * Where a line entered a file's first-parent history: the commit that changed it against its first parent.
 */
@Value
public class EntityHistory {
    CommitLocation location;
}
