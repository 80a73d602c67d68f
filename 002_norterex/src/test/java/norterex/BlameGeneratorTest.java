package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Blame through the program's command against {@code git blame --porcelain}, on repositories made with git.
 */
class BlameGeneratorTest {

    @TempDir
    Path dir;

    @Test
    void blamesEachLineAsGitDoes() throws Exception {
        git("init", "-q");
        write("a.txt", "one", "two", "three", "four");
        git("add", ".");
        commit("Ann", "c1");
        write("a.txt", "zero", "one", "TWO", "three", "four", "five");
        commit("Bob", "c2");
        write("a.txt", "zero", "one", "TWO", "four", "five!");
        commit("Cid", "c3");
        Files.createDirectories(dir.resolve("sub"));
        write("sub/b.txt", "b");
        git("add", ".");
        commit("Dan", "c4");
        assertEquals(gitBlame("a.txt"), blame("a.txt", "HEAD"));
        assertEquals(gitBlame("a.txt", "HEAD~2"), blame("a.txt", "HEAD~2"));

        assertEquals("Can't blame repository root.", assertThrows(BlameException.class, () -> blame("", "HEAD")).getMessage());
        assertTrue(assertThrows(BlameException.class, () -> blame("sub", "HEAD")).getMessage().startsWith("sub is no file at commit"));
        assertTrue(assertThrows(BlameException.class, () -> blame("sub/b.txt", "HEAD~1")).getMessage().startsWith("sub/b.txt is no file"));
        try (Repository repository = Repository.open(dir)) {
            assertEquals(1, BlameCommand.run(repository, new String[]{"blame", dir.resolve("sub").toString()}));
        }
    }

    @Test
    void followsRenamesAndCopiesAsConfigured() throws Exception {
        git("init", "-q");
        write("old.txt", "1", "2", "3", "4", "5", "6");
        git("add", ".");
        commit("Ann", "c1");
        write("old.txt", "1", "2", "3", "4", "5", "6", "7");
        commit("Bob", "c2");
        git("mv", "old.txt", "new.txt");
        write("new.txt", "1", "2", "3", "4", "5", "6", "7", "8");
        commit("Cid", "rename with an edit");
        write("new.txt", "0", "1", "2", "3", "4", "5", "6", "7", "8");
        commit("Dan", "c4");
        assertEquals(gitBlame("new.txt"), blame("new.txt", "HEAD"));

        Files.copy(dir.resolve("new.txt"), dir.resolve("copy.txt"));
        write("new.txt", "changed");
        git("add", ".");
        commit("Eve", "copy");
        assertEquals(gitBlame("copy.txt"), blame("copy.txt", "HEAD"));
        git("config", "diff.renames", "copies");
        assertEquals(gitBlame("copy.txt", "-C"), blame("copy.txt", "HEAD"));
    }

    @Test
    void takesMergedLinesFromTheMergedBranch() throws Exception {
        git("init", "-q", "-b", "main");
        write("f.txt", "1", "2", "3", "4", "5", "6", "7", "8");
        git("add", ".");
        commit("Ann", "base");
        git("checkout", "-q", "-b", "side");
        write("f.txt", "1", "2", "3", "4", "5", "6", "seven", "8", "9");
        commit("Bob", "side 1");
        git("mv", "f.txt", "g.txt");
        commit("Bob", "side rename");
        write("g.txt", "1", "2", "3", "4", "five", "6", "seven", "8", "9");
        commit("Cid", "side 2");
        git("checkout", "-q", "main");
        write("f.txt", "one", "2", "3", "4", "5", "6", "7", "8");
        commit("Dan", "main 1");
        git("merge", "-q", "--no-edit", "side");
        assertEquals(gitBlame("g.txt"), blame("g.txt", "HEAD"));

        git("checkout", "-q", "-b", "other", "HEAD~1");
        write("f.txt", "one", "2", "three", "4", "5", "6", "7", "8");
        commit("Eve", "other");
        git("checkout", "-q", "main");
        write("g.txt", "one", "2", "3", "4", "five", "6", "seven", "8", "9", "10");
        commit("Fay", "main 2");
        git("merge", "-q", "--no-commit", "other");
        write("g.txt", "one", "2", "three", "4", "five", "six", "seven", "8", "9", "10");
        git("add", ".");
        commit("Gus", "merge with a change of its own");
        assertEquals(gitBlame("g.txt"), blame("g.txt", "HEAD"));
    }

    private List<String> blame(String file, String commit) throws Exception {
        try (Repository repository = Repository.open(dir)) {
            return BlameCommand.blame(repository, dir.resolve(file).toString(), commit);
        }
    }

    /**
     * The rows git blame gives, in the command's form.
     */
    private List<String> gitBlame(String file, String... options) throws Exception {
        final List<String> args = new ArrayList<>(List.of("blame", "--porcelain"));
        args.addAll(List.of(options));
        args.addAll(List.of("--", file));
        final Map<String, String> authors = new HashMap<>();
        final List<String> rows = new ArrayList<>();
        String commit = null;
        for (String line : git(args.toArray(new String[0])).split("\n")) {
            if (line.matches("[0-9a-f]{40} \\d+ \\d+.*")) {
                commit = line.substring(0, 7);
            } else if (line.startsWith("author ")) {
                authors.putIfAbsent(commit, line.substring(7));
            } else if (line.startsWith("\t")) {
                rows.add(commit + " (" + authors.get(commit) + " " + (rows.size() + 1) + ") " + line.substring(1));
            }
        }
        return rows;
    }

    /**
     * Writes the lines, each made long enough for git's rename and copy detection.
     */
    private void write(String file, String... lines) throws Exception {
        Files.writeString(dir.resolve(file), String.join(" is a line of some length\n", lines) + " is a line of some length\n");
    }

    private void commit(String author, String message) throws Exception {
        git("commit", "-qam", message, "--author", author + " <" + author + "@example.com>");
    }

    private String git(String... args) throws Exception {
        final List<String> command = new ArrayList<>(List.of("git", "-C", dir.toString()));
        command.addAll(List.of(args));
        final ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().putAll(Map.of("GIT_CONFIG_NOSYSTEM", "1", "GIT_CONFIG_GLOBAL", "/dev/null",
                "GIT_AUTHOR_NAME", "M", "GIT_AUTHOR_EMAIL", "m@example.com", "GIT_COMMITTER_NAME", "M", "GIT_COMMITTER_EMAIL", "m@example.com"));
        final Process process = builder.start();
        final String out = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), out);
        return out;
    }
}
