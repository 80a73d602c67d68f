package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Notes each use of a window or feature in the log.
 */
public final class UsageTracker {

    public void track(@NotNull String key) {
        LOG.debug("used " + key);
    }

    private static final Logger LOG = LoggerFactory.getLogger("norterex.usage");
}
