package norterex;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A repository made with the git command line, for tests.
 */
final class GitFixture {

    /** How the tests read text: as UTF-8. */
    static final TextFileSupport UTF8 = new TextFileSupport(StandardCharsets.UTF_8);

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

    /** Stages everything and commits it. */
    GitFixture commit(String message) throws Exception {
        git("add", ".");
        git("commit", "-qm", message);
        return this;
    }

    /** Commits theirs to the file on branch other and ours on main, then merges other, which conflicts. */
    void conflict(String path, String ours, String theirs) throws Exception {
        git("checkout", "-qb", "other");
        write(path, theirs).commit("theirs");
        git("checkout", "-q", "main");
        write(path, ours).commit("ours");
        assertThrows(IllegalStateException.class, () -> git("merge", "-q", "other"));
    }

    Repository open() throws IOException {
        return Repository.open(dir);
    }
}
