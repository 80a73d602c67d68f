/*
 * Reads a properties file and copies each entry whose key starts with env. into the given map,
 * under the key with that prefix cut off; an empty value removes the name instead, and other keys
 * are ignored.
 */
package norterex;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

/**
 * Applies the environment a settings file gives external tools: {@code env.NAME=value} sets NAME, an
 * empty value removes it.
 */
public final class ConfigEnvironment {
    @SuppressWarnings("unchecked")
    public static void apply(Path configFile, Map environment) {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(configFile)) {
            properties.load(reader);
        } catch (IOException e) {
            // A read failure is logged and not thrown, and the loop below still applies whatever
            // was loaded.
            LoggerFactory.getLogger("norterex.tools").warn("Could not read " + configFile, e);
        }
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith("env.") && properties.getProperty(key).isEmpty()) {
                // substring(4) drops the four characters of "env.", so env.PATH= removes PATH.
                environment.remove(key.substring(4));
            } else if (key.startsWith("env.")) {
                environment.put(key.substring(4), properties.getProperty(key));
            }
        }
    }
}
