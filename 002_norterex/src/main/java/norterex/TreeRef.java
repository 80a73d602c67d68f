package norterex;

import lombok.Value;

/**
 * The tree of a commit.
 */
@Value(staticConstructor = "of")
public class TreeRef {
    Revision commit;
}
