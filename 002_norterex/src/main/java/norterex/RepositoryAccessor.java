package norterex;

import lombok.Value;

/**
 * What a blame works with while its container is open: the git context of the container's repository.
 */
@Value
public class RepositoryAccessor {
    GitContext gitContext;
}
