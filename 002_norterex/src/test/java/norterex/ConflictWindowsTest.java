package norterex;

import static norterex.GitFixture.UTF8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Conflict Solver and the Index Editor on a display, on a repository made with git.
 */
class ConflictWindowsTest {

    @TempDir
    Path dir;
    private GitFixture git;
    private Repository repo;
    /**
     * Null until a window opens; the model test opens none, so dispose checks it.
     */
    private Shell shell;

    @AfterEach
    void dispose() {
        if (shell != null) {
            shell.dispose();
        }
        repo.close();
    }

    /** A file that ours (A, C1, E) and theirs (C2, E, G) changed from its base, merged with a conflict. */
    private ConflictFiles conflict() throws Exception {
        git = new GitFixture(dir).write("a.txt", lines("a b c d e f g")).commit("base");
        git.conflict("a.txt", lines("A b C1 d E f g"), lines("a b C2 d E f G"));
        repo = git.open();
        return new ConflictFiles(export(":2:a.txt"), "ours", export(":3:a.txt"), "theirs", dir.resolve("a.txt"), "Working Tree",
                export(":1:a.txt"), UTF8, UTF8, UTF8, UTF8);
    }

    @Test
    void baseChangesShowWhatEachSideChanged() throws Exception {
        ConflictFiles conflict = conflict();
        Pair<TextModel, LineMapping> model = ConflictModels.createBaseChangesModel(conflict, false, conflict.getBaseFile(), UTF8);
        assertEquals(lines("a b c d e f g"), String.join("", model.first.getMiddle()));
        // Chunk ends are exclusive, so 2-3 covers the single base line c; BOTH marks E, changed
        // alike on both sides.
        assertEquals("[LEFT@0-1, CONFLICT@2-3, BOTH@4-5, RIGHT@6-7]",
                model.second.getChunks().stream().map(c -> c.kind() + "@" + c.middleStart() + "-" + c.middleEnd()).toList().toString());
        // No line counts changed, so the conflict has the same 2-3 range on all three sides.
        assertEquals(new LineMapping.Chunk(LineMapping.Kind.CONFLICT, 2, 3, 2, 3, 2, 3), model.second.getChunks().get(1));
    }

    @Test
    void solverTakesTheirSideOfTheConflictAndSavesTheResult() throws Exception {
        ConflictFiles conflict = conflict();
        Path work = conflict.getResultFile();
        WorkingTreeFile file = new WorkingTreeFile(repo, new FilePath("a.txt"));
        Pair<TextModel, LineMapping> model = ConflictModels.createMergeModel(conflict, true);
        List<WorkingTreeFile> solved = new ArrayList<>();
        // The listener records the solved file, and the executor runs tasks on the calling thread.
        CompareViewSettings settings = new CompareViewSettings(ConflictSolverMode.INSTANCE,
                new ConflictSolvedListener(file, (f, context) -> solved.add(f)), new AppPreferences(4), new CompareOptions(false),
                new PluginSettings(), new DiffFactory(), new CompareViewFactory(new DiffFactory()), new ExecutorProvider(Runnable::run),
                new SettingsStore());
        ConflictSolverWindow window = new ConflictSolverWindow(new ShellOwner(null), "[a.txt] - Conflict Solver", false, null, settings,
                new EditorOptions("Monospace", 10), true);
        // The second label is the text of the pane menu item clicked below.
        window.setApplyLabels(new ApplyLabels("Inner", "Apply Line to Working Tree", "Selection", "", "", ""));
        window.open();
        shell = window.getShell();
        window.setContent(model.first, "ours", "theirs", "Working Tree",
                new WorkingTreeTextSource(new FileTextSource(work, UTF8, UTF8), file), model.second);
        StyledText result = window.getView().getMiddlePane().getControl();
        // The result starts with each one-sided change and E merged, keeps base c at the conflict
        // and marks that line.
        assertEquals(lines("A b c d E f G"), result.getText());
        assertTrue(result.getLineBackground(2) != null);

        StyledText theirs = window.getView().getRightPane().getControl();
        theirs.setCaretOffset(theirs.getOffsetAtLine(2));
        click(theirs, "Apply Line to Working Tree");
        assertEquals(lines("A b C2 d E f G"), result.getText());
        assertEquals("*[a.txt] - Conflict Solver", shell.getText());
        click(null, "Save");
        // Lets the save finish through the event loop before the file and the listener are
        // checked.
        dispatch();
        assertEquals(lines("A b C2 d E f G"), Files.readString(work));
        assertEquals(file, solved.get(0));
    }

    @Test
    void indexEditorStagesTheEditedIndexText() throws Exception {
        git = new GitFixture(dir).write("a.txt", lines("one two three")).commit("base");
        // The change and the added four stay unstaged, so the index still equals HEAD.
        git.write("a.txt", lines("one TWO three four"));
        Path head = export("HEAD:a.txt"), index = export(":a.txt");
        repo = git.open();
        TextModel model = IndexEditorWindow.loadModel(head, dir.resolve("a.txt"), index, UTF8, UTF8, UTF8);
        IndexEditorWindow editor = new IndexEditorWindow(new ShellOwner(null), null, "HEAD", "a.txt - Index Editor",
                new EditorOptions("Monospace", 10), new AppPreferences(4), new CompareOptions(false), new PluginSettings(),
                new CompareSettings().getIndexEditorSettings(), model, UTF8, UTF8,
                new WorkspaceFileProvider(new WorkingTreeFile(repo, new FilePath("a.txt"))), new ExecutorProvider(Runnable::run),
                new UsageTracker());
        editor.open();
        shell = editor.getWindow().getShell();
        StyledText work = editor.getWindow().getView().getRightPane().getControl();
        work.setCaretOffset(work.getOffsetAtLine(1));
        click(work, "Apply Line to Index");
        click(null, "Save");
        dispatch();
        assertEquals(lines("one TWO three"), new String(git.git("show", ":a.txt")));
        assertEquals(lines("one TWO three"), Files.readString(index));
    }

    private static String lines(String words) {
        // Words to lines, each ended by a newline: a b gives a, newline, b, newline.
        return String.join("\n", words.split(" ")) + "\n";
    }

    private Path export(String blob) throws Exception {
        // A unique temp file under .git, outside the working tree's status, holding the blob's
        // bytes.
        return Files.write(Files.createTempFile(dir.resolve(".git"), "blob", ".txt"), git.git("show", blob));
    }

    /** Clicks the item of the pane's menu or (pane null) of the toolbar that has the label. */
    private void click(StyledText pane, String label) {
        // Fires every item with the label, not only the first; without a pane, the toolbar is
        // taken as the shell's first child.
        for (Item item : pane != null ? pane.getMenu().getItems() : ((ToolBar) shell.getChildren()[0]).getItems()) {
            if (label.equals(item.getText())) {
                item.notifyListeners(SWT.Selection, new Event());
            }
        }
    }

    /** Runs what waits for the display, such as a save's result. */
    private void dispatch() {
        // readAndDispatch returns false once the queue is empty, which ends the loop.
        while (Display.getDefault().readAndDispatch()) {
            // one event at a time
        }
    }
}
