/*
 * Checks BlameCommand against git blame on repositories that GitFixture builds in a fresh
 * temporary directory for each test. Each test writes and commits files through write and commit,
 * then compares the rows from BlameCommand.blame with the rows gitBlame builds from git blame
 * --line-porcelain output.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The blame command against git blame, on repositories made with git.
 */
class BlameGeneratorTest {

    @TempDir
    Path dir;

    GitFixture fixture;

    @BeforeEach
    void init() throws Exception {
        fixture = new GitFixture(dir);
    }

    @Test
    void blamesEachLineAsGitDoes() throws Exception {
        commit("Ann", "c1", "a.txt", "one two three four");
        commit("Bob", "c2", "a.txt", "zero one TWO three four five");
        commit("Cid", "c3", "a.txt", "zero one TWO four five!");
        commit("Dan", "c4", "sub/b.txt", "b");
        // After c3, a.txt holds lines last changed by Ann, Bob and Cid, and Dan's commit touches
        // only sub/b.txt, so the expected rows mix three authors.
        assertEquals(gitBlame("a.txt"), blame("a.txt"));

        assertEquals("Can't blame repository root.", assertThrows(BlameException.class, () -> blame("")).getMessage());
        assertTrue(assertThrows(BlameException.class, () -> blame("missing.txt")).getMessage().startsWith("missing.txt is no file"));
        try (Repository repository = fixture.open()) {
            // Blaming a directory through run gives the result 1 instead of throwing.
            assertEquals(1, BlameCommand.run(repository, new String[]{"blame", dir.resolve("sub").toString()}));
        }
    }

    @Test
    void followsRenamesAndCopiesAsConfigured() throws Exception {
        commit("Ann", "c1", "old.txt", "1 2 3 4 5 6");
        commit("Bob", "c2", "old.txt", "1 2 3 4 5 6 7");
        git("mv", "old.txt", "new.txt");
        commit("Cid", "rename with an edit", "new.txt", "1 2 3 4 5 6 7 8");
        commit("Dan", "c4", "new.txt", "0 1 2 3 4 5 6 7 8");
        write("copy.txt", "0 1 2 3 4 5 6 7 8");
        // The git add . inside commit also stages copy.txt, so this one commit adds a copy of
        // new.txt's lines and rewrites new.txt.
        commit("Eve", "copy", "new.txt", "changed");
        assertEquals(gitBlame("copy.txt"), blame("copy.txt"));
        // With diff.renames set to copies, the expected rows come from git blame -C. gitBlame
        // splits its argument on spaces, so "-C copy.txt" becomes two arguments.
        git("config", "diff.renames", "copies");
        assertEquals(gitBlame("-C copy.txt"), blame("copy.txt"));
    }

    @Test
    void takesMergedLinesFromTheMergedBranch() throws Exception {
        commit("Ann", "base", "f.txt", "1 2 3 4 5 6 7 8");
        git("checkout", "-q", "-b", "side");
        commit("Bob", "side 1", "f.txt", "1 2 3 4 5 6 seven 8 9");
        git("mv", "f.txt", "g.txt");
        commit("Cid", "side rename with an edit", "g.txt", "1 2 3 4 five 6 seven 8 9");
        git("checkout", "-q", "main");
        commit("Dan", "main 1", "f.txt", "one 2 3 4 5 6 7 8");
        git("merge", "-q", "--no-edit", "side");
        // HEAD~1 is the merge's first parent, the commit main 1, so other branches from before
        // side was merged.
        git("checkout", "-q", "-b", "other", "HEAD~1");
        commit("Eve", "other", "f.txt", "one 2 three 4 5 6 7 8");
        git("checkout", "-q", "main");
        commit("Fay", "main 2", "g.txt", "one 2 3 4 five 6 seven 8 9 10");
        // --no-commit leaves the merge pending; the commit helper then writes its own g.txt and
        // commits, so the merge commit carries a change of its own (six).
        git("merge", "-q", "--no-commit", "other");
        commit("Gus", "merge with a change of its own", "g.txt", "one 2 three 4 five six seven 8 9 10");
        assertEquals(gitBlame("g.txt"), blame("g.txt"));
    }

    private List<String> blame(String file) throws Exception {
        try (Repository repository = fixture.open()) {
            return BlameCommand.blame(repository, dir.resolve(file).toString(), "HEAD");
        }
    }

    /**
     * The rows git blame gives, in the command's form.
     */
    private List<String> gitBlame(String args) throws Exception {
        final List<String> rows = new ArrayList<>();
        String commit = null;
        String author = null;
        for (String line : new String(fixture.git(("blame --line-porcelain " + args).split(" "))).split("\n")) {
            // With --line-porcelain every line gets a full header, starting with its 40-hex commit
            // id and including its author line, so commit and author are current when the
            // tab-prefixed content line comes. The author-mail line does not match "author ". The
            // row number is the row count so far plus one, as in "abc1234 (Ann 1) one is a line of
            // some length".
            if (line.matches("[0-9a-f]{40} .*")) {
                commit = line.substring(0, 7);
            } else if (line.startsWith("author ")) {
                author = line.substring(7);
            } else if (line.startsWith("\t")) {
                rows.add(commit + " (" + author + " " + (rows.size() + 1) + ") " + line.substring(1));
            }
        }
        return rows;
    }

    /**
     * Writes the space-separated lines, each made long enough for git's rename and copy detection.
     */
    private void write(String file, String lines) throws Exception {
        // For example, "one two" is written as "one is a line of some length\ntwo is a line of
        // some length\n".
        fixture.write(file, lines.replace(" ", " is a line of some length\n") + " is a line of some length\n");
    }

    private void commit(String author, String message, String file, String lines) throws Exception {
        write(file, lines);
        // Stages every change in the work tree, not only file.
        git("add", ".");
        git("commit", "-qm", message, "--author", author + " <" + author + "@example.com>");
    }

    private void git(String... args) throws Exception {
        fixture.git(args);
    }
}
