package norterex;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

/**
 * Applies the environment a settings file gives external tools: each {@code env.NAME=value} sets
 * NAME, an empty value removes it.
 */
public final class ConfigEnvironment {

    private ConfigEnvironment() {
    }

    @SuppressWarnings("unchecked")
    public static void apply(Path configFile, Map environment) {
        final Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(configFile)) {
            properties.load(reader);
        } catch (IOException e) {
            LOG.warn("Could not read " + configFile, e);
            return;
        }
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(PREFIX) && key.length() > PREFIX.length()) {
                final String value = properties.getProperty(key);
                if (value.isEmpty()) {
                    environment.remove(key.substring(PREFIX.length()));
                } else {
                    environment.put(key.substring(PREFIX.length()), value);
                }
            }
        }
    }

    private static final String PREFIX = "env.";
    private static final Logger LOG = LoggerFactory.getLogger("norterex.tools");
}
