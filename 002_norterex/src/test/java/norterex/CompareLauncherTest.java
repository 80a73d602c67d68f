/*
 * Drives the launcher through StartCommands against a repository built with git, where a.txt has a
 * committed line two and an unstaged change to TWO. Each test writes a settings file and a /bin/sh
 * script into .git and builds StartCommands on them. Configured tools run the script, which leaves
 * its evidence in .git/out. Windows of the built-in tools are closed by closeWindow, which must be
 * scheduled before the call that opens them; it records each title in windows for the assertions
 * that follow the call.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher's jobs as the start runs them: compare, conflict, index editor, open and run external tools.
 */
class CompareLauncherTest {

    @TempDir
    Path dir;
    GitFixture git;
    Repository repository;
    /**
     * Titles in closing order; never cleared, so a test that closes two windows checks both titles
     * in one list.
     */
    final List<String> windows = new ArrayList<>();
    String a;
    Path out;

    @BeforeEach
    void setUp() throws Exception {
        git = new GitFixture(dir).write("a.txt", "one\ntwo\n").commit("first").write("a.txt", "one\nTWO\n");
        repository = git.open();
        a = dir.resolve("a.txt").toString();
        out = dir.resolve(".git/out");
    }

    @AfterEach
    void tearDown() {
        repository.close();
    }

    /** The start with these settings, where ${script} is a script of this body. */
    private StartCommands start(String settings, String script) throws Exception {
        Path file = Files.writeString(dir.resolve(".git/tool.sh"), "#!/bin/sh\n" + script + "\n");
        file.toFile().setExecutable(true);
        // Only ${script} is replaced here; the other placeholders stay for the launcher to fill
        // from the file being compared.
        Files.writeString(dir.resolve(".git/norterex.properties"), settings.replace("${script}", file.toString()));
        return new StartCommands(repository);
    }

    /** Closes the next window once shown, noting its title. */
    private void closeWindow() {
        // Polls every 300 ms for the first visible shell, rescheduling itself until one shows,
        // then after another 300 ms notes its title and closes it; one call handles one window.
        Display display = Display.getDefault();
        display.timerExec(300, () -> Arrays.stream(display.getShells()).filter(Shell::isVisible).findFirst().ifPresentOrElse(
                shell -> display.timerExec(300, () -> {
                    windows.add(shell.getText());
                    shell.close();
                }), this::closeWindow));
    }

    @Test
    void compareRunsTheExternalDiffToolWithBothFilesAndNothingForEqualContents() throws Exception {
        // The arguments give the script the left file as $1, the quoted right title as $2 and the
        // right file as $3, so out gets both texts followed by the title.
        StartCommands start = start("diff.1.pattern=*.txt\ndiff.1.command=${script}\ndiff.1.arguments=${leftFile} \"${rightTitle}\" ${rightFile}",
                "cat \"$1\" \"$3\" > " + out + "; echo \"$2\" >> " + out);
        assertEquals(0, start.showChanges(List.of(a)));
        // Left is the committed text one/two, right the working tree one/TWO, then the title.
        assertEquals("one\ntwo\none\nTWO\na.txt (Working Tree)\n", Files.readString(out));

        Files.delete(out);
        TextFile same = TextFile.forSnapshot(new FilePath("a.txt"), "a", Path.of(a), Path.of(a), "a", GitFixture.UTF8);
        // Both sides are the same file, so compare returns null, no window waits and the script
        // never creates out.
        assertNull(start.launcher.compare(same, same, null, "a.txt", false, start.context));
        assertEquals(0, start.waitForWindows());
        assertFalse(Files.exists(out));

        closeWindow();
        // With diff.ask set, a File Compare window appears instead of the tool, and closing it
        // leaves out uncreated.
        StartCommands asking = start("diff.ask=true\ndiff.1.pattern=*.txt\ndiff.1.command=${script}", "touch " + out);
        assertEquals(0, asking.showChanges(List.of(a)));
        assertEquals(List.of("File Compare"), windows);
        assertFalse(Files.exists(out));
    }

    @Test
    void builtInCompareAndIndexEditorOpenTheirWindows() throws Exception {
        StartCommands start = start("", "");
        closeWindow();
        assertEquals(0, start.showChanges(List.of(a)));
        assertEquals(List.of("[a.txt (Working Tree)] - File Compare"), windows);
        closeWindow();
        assertEquals(0, start.indexEditor(a));
        assertEquals(List.of("[a.txt (Working Tree)] - File Compare", "a.txt - Index Editor"), windows);
    }

    @Test
    void conflictIsSolvedByTheExternalSolverAndStagedOrOpensTheConflictSolver() throws Exception {
        git.conflict("a.txt", "one\nours\n", "one\ntheirs\n");

        closeWindow();
        assertEquals(0, start("", "").conflict(a));
        assertEquals(List.of("[a.txt] - Conflict Solver"), windows);

        // The script writes base then theirs into the result file; with autoResolve on, the result
        // ends up staged.
        StartCommands start = start("solver.1.command=${script}\nsolver.1.arguments=${baseFile} ${rightFile} ${resultFile}\nsolver.autoResolve=true",
                "cat \"$1\" \"$2\" > \"$3\"");
        assertEquals(0, start.conflict(a));
        assertEquals("M  a.txt\n", new String(git.git("status", "--porcelain")));
        // The staged text is base one/two followed by theirs one/theirs, and status M with a blank
        // second column means the working tree matches it.
        assertEquals("one\ntwo\none\ntheirs\n", new String(git.git("show", ":a.txt")));
    }

    @Test
    void openExternalFailsForAMissingFileAndRunsTheMatchingTool() throws Exception {
        StartCommands start = start("tool.1.pattern=*.md\ntool.1.command=${script}\ntool.1.arguments=${fileName}",
                "echo \"$1\" > " + out);
        git.write("b.md", "b\n").git("add", "b.md");
        // a.txt matches no tool pattern, since only *.md files do, and openExternal still returns
        // a result.
        assertNotNull(start.launcher.openExternal(new WorkingTreeFile(repository, new FilePath("a.txt")), start.context));
        assertEquals(0, start.open(dir + "/b.md"));
        // The script gets ${fileName} as b.md, not the absolute path passed to open.
        assertEquals("b.md\n", Files.readString(out));
        Files.delete(dir.resolve("b.md"));
        OperationException e = assertThrows(OperationException.class, () -> start.open(dir + "/b.md"));
        assertEquals("File 'b.md' is not present in your working tree.", e.getMessage());
    }

    @Test
    void runExternalToolStreamsOutputReportsFailureAndCallsBack() throws Exception {
        // Tool t prints to both streams and exits 3 when $2, the ${rootPath}, is a directory,
        // which the repository root is; tool touch creates the file path plus .touched.
        StartCommands start = start("tool.1.name=t\ntool.1.command=${script}\ntool.1.arguments=${fileName} ${rootPath}\n"
                                    + "tool.2.name=touch\ntool.2.command=touch\ntool.2.arguments=${filePath}.touched",
                "echo \"out $1\"; echo err >&2; [ -d \"$2\" ] && exit 3");
        ByteArrayOutputStream stdout = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
        PrintStream console = System.out, stderr = System.err;
        System.setOut(new PrintStream(stdout, true));
        System.setErr(new PrintStream(err, true));
        try {
            // A non-zero exit of the tool makes tool return 1.
            assertEquals(1, start.tool("t", a));
        } finally {
            System.setOut(console);
            System.setErr(stderr);
        }
        assertEquals("> " + dir.resolve(".git/tool.sh") + " a.txt " + dir + "\nout a.txt\n", stdout.toString());
        // The tool's stderr comes first, then the line with its exit status.
        assertEquals("err\nreturn value: 3\n", err.toString());

        Map<String, String> variables = new HashMap<>();
        start.launcher.putToolVariables(new WorkingTreeFile(repository, new FilePath("a.txt")), variables);
        CountDownLatch done = new CountDownLatch(1);
        ExternalTool touch = ToolSettings.load(dir.resolve(".git/norterex.properties")).getExternalToolRegistry().getTool("touch");
        start.launcher.runExternalTool(touch, variables, start.context, done::countDown);
        // The callback may come from another thread, so the test waits up to five seconds on the
        // latch.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(Files.exists(dir.resolve("a.txt.touched")));
    }
}
