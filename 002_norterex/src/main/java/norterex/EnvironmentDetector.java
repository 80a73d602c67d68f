package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the environment a freshly started shell of the user gets, which may be newer than the one
 * this program was started with.
 */
public final class EnvironmentDetector {

    private EnvironmentDetector() {
    }

    /**
     * @param loginShell whether to ask a login shell (outside Windows)
     * @return the shell's variables, or an empty map when the shell cannot tell them
     */
    @NotNull
    public static Map<String, String> detect(boolean loginShell) {
        final List<String> command = Platform.isWindows()
                                     ? List.of("cmd.exe", "/d", "/c", "set")
                                     : List.of(System.getenv().getOrDefault("SHELL", "/bin/sh"), loginShell ? "-lc" : "-c", "env");
        final Map<String, String> environment = new HashMap<>();
        try {
            final Process process = new ProcessBuilder(command).redirectErrorStream(false).start();
            process.getOutputStream().close();
            try (InputStream output = process.getInputStream()) {
                final String text = new String(output.readAllBytes(), Charset.forName(System.getProperty("native.encoding", "UTF-8")));
                for (String line : text.split("\\R")) {
                    final int equals = line.indexOf('=');
                    if (equals > 0) {
                        environment.put(line.substring(0, equals), line.substring(equals + 1));
                    }
                }
            }
            if (!process.waitFor(10, TimeUnit.SECONDS) || process.exitValue() != 0) {
                return Map.of();
            }
        } catch (IOException e) {
            return Map.of();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Map.of();
        }
        return environment;
    }
}
