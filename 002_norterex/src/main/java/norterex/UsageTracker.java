package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Counts how often each window or feature is used in this run.
 */
public final class UsageTracker {

    public void track(@NotNull String key) {
        LOG.debug("used " + key + ", " + counts.merge(key, 1, Integer::sum) + " times");
    }

    private static final Logger LOG = LoggerFactory.getLogger("norterex.usage");
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
}
