package norterex;

import lombok.Value;

/**
 * A blame seen at one location: the file at the commit whose lines it shows.
 */
@Value
public class BlameView {
    Blame blame;
    CommitLocation location;
}
