package norterex;

import lombok.Value;

/**
 * Flags of one blame generation; tolerant: an unreadable file version counts as empty instead of failing.
 */
@Value
public class BlameFlags {
    boolean tolerant;
}
