/*
 * Starts the user's shell (cmd.exe on Windows), prints its environment and parses the NAME=value
 * lines into a map. An I/O failure, an interrupt or a non-zero exit gives an empty map.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads the environment a freshly started shell of the user gets, which may be newer than this program's. */
public final class EnvironmentDetector {
    public static Map<String, String> detect(boolean loginShell) {
        // Uses the user's SHELL, or /bin/sh when it is unset. -lc makes it a login shell.
        List<String> command = Platform.isWindows() ? List.of("cmd.exe", "/d", "/c", "set")
                : List.of(System.getenv().getOrDefault("SHELL", "/bin/sh"), loginShell ? "-lc" : "-c", "env");
        Map<String, String> environment = new HashMap<>();
        try {
            Process process = new ProcessBuilder(command).start();
            // Closing stdin means the child gets end of input and cannot wait for any.
            process.getOutputStream().close();
            for (String line : new String(process.getInputStream().readAllBytes(), Charset.forName(System.getProperty("native.encoding", "UTF-8"))).split("\\R")) {
                // An index above zero skips lines with no '=' and lines starting with it. The
                // value keeps any later '=', so A=b=c maps A to b=c.
                if (line.indexOf('=') > 0) {
                    environment.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
                }
            }
            return process.waitFor() == 0 ? environment : Map.of();
        } catch (IOException e) {
            return Map.of();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Map.of();
        }
    }
}
