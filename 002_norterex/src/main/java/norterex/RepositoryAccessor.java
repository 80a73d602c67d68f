package norterex;

import lombok.Value;

/**
 * The git context a blame works with while its container is open.
 */
@Value
public class RepositoryAccessor {
    GitContext gitContext;
}
