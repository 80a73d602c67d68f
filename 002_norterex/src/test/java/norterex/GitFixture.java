package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A repository made with the git command line, for tests.
 */
final class GitFixture {

    final Path dir;

    GitFixture(Path dir) throws Exception {
        this.dir = dir;
        git("init", "-q", "-b", "main");
        git("config", "user.name", "T");
        git("config", "user.email", "t@example.com");
    }

    /** Runs git in the repository and returns its output. */
    byte[] git(String... args) throws Exception {
        final List<String> command = new ArrayList<>(List.of("git"));
        command.addAll(List.of(args));
        final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        final byte[] out = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + ": " + new String(out));
        }
        return out;
    }

    GitFixture write(String path, String text) throws IOException {
        Files.createDirectories(dir.resolve(path).getParent());
        Files.writeString(dir.resolve(path), text);
        return this;
    }

    Repository open() throws IOException {
        return Repository.open(dir);
    }
}
