package norterex;

import java.util.concurrent.ConcurrentHashMap;

/**
 * File contents by blob id, shared by the blames given it.
 */
public final class BlameCache extends ConcurrentHashMap<Revision, byte[]> {
}
