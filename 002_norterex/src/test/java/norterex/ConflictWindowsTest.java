package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Conflict Solver and the Index Editor on a display, on a repository made with git.
 */
class ConflictWindowsTest {

    private static final TextFileSupport UTF8 = new TextFileSupport(StandardCharsets.UTF_8);

    @TempDir
    Path dir;
    private final Display display = Display.getDefault();
    private Repository repo;
    private Shell shell;

    @AfterEach
    void dispose() {
        shell.dispose();
        repo.close();
    }

    @Test
    void solverTakesTheirSideOfTheConflictAndSavesTheResult() throws Exception {
        commit("a b c d e f g");
        git("checkout", "-qb", "other");
        commit("a b C2 d e f G");
        git("checkout", "-q", "-");
        commit("A b C1 d e f g");
        git("merge", "-q", "other");
        Path left = export("HEAD:a.txt"), right = export("MERGE_HEAD:a.txt");
        Path base = export(git("merge-base", "HEAD", "MERGE_HEAD").trim() + ":a.txt");
        Path work = dir.resolve("a.txt");
        repo = Repository.open(dir);
        WorkingTreeFile file = new WorkingTreeFile(repo, new FilePath("a.txt"));
        ConflictFiles conflict = new ConflictFiles(left, "ours", right, "theirs", work, "Working Tree", base, UTF8, UTF8, UTF8, UTF8);
        Pair<TextModel, LineMapping> model = ConflictModels.createMergeModel(conflict, true);
        List<WorkingTreeFile> solved = new ArrayList<>();
        CompareViewSettings settings = new CompareViewSettings(ConflictSolverMode.INSTANCE,
                new ConflictSolvedListener(file, (f, context) -> solved.add(f)), new AppPreferences(4), new CompareOptions(false),
                new PluginSettings(), new DiffFactory(), new CompareViewFactory(new DiffFactory()), new ExecutorProvider(Runnable::run),
                new SettingsStore());
        ConflictSolverWindow window = new ConflictSolverWindow(new ShellOwner(null), "[a.txt] - Conflict Solver", false, null, settings,
                new EditorOptions("Monospace", 10), true);
        window.setApplyLabels(new ApplyLabels("Inner", "Apply Line to Working Tree", "Selection", "", "", ""));
        window.open();
        shell = window.getShell();
        window.setContent(model.first, "ours", "theirs", "Working Tree",
                new WorkingTreeTextSource(new FileTextSource(work, UTF8, UTF8), file), model.second);
        StyledText result = window.getView().getMiddlePane().getControl();
        assertEquals(lines("A b c d e f G"), result.getText());
        assertTrue(result.getLineBackground(2) != null);

        StyledText theirs = window.getView().getRightPane().getControl();
        theirs.setCaretOffset(theirs.getOffsetAtLine(2));
        menu(theirs, "Apply Line to Working Tree");
        assertEquals(lines("A b C2 d e f G"), result.getText());
        assertEquals("*[a.txt] - Conflict Solver", shell.getText());
        press("Save");
        waitFor(() -> !solved.isEmpty());
        assertEquals(lines("A b C2 d e f G"), Files.readString(work));
        assertEquals(file, solved.get(0));
    }

    @Test
    void indexEditorStagesTheEditedIndexText() throws Exception {
        commit("one two three");
        Files.writeString(dir.resolve("a.txt"), lines("one TWO three four"));
        Path head = export("HEAD:a.txt"), index = export(":a.txt");
        repo = Repository.open(dir);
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
        menu(work, "Apply Line to Index");
        press("Save");
        waitFor(() -> !shell.getText().startsWith("*"));
        assertEquals(lines("one TWO three"), git("show", ":a.txt"));
        assertEquals(lines("one TWO three"), Files.readString(index));
    }

    private static String lines(String words) {
        return String.join("\n", words.split(" ")) + "\n";
    }

    private void commit(String words) throws Exception {
        if (!Files.exists(dir.resolve(".git"))) {
            git("init", "-q");
        }
        Files.writeString(dir.resolve("a.txt"), lines(words));
        git("add", "a.txt");
        git("commit", "-qm", words);
    }

    private Path export(String blob) throws Exception {
        return Files.writeString(Files.createTempFile(dir.resolve(".git"), "blob", ".txt"), git("show", blob));
    }

    private String git(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("git", "-c", "user.name=t", "-c", "user.email=t@t"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(dir.toFile()).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }

    private static void menu(StyledText text, String label) {
        for (MenuItem item : text.getMenu().getItems()) {
            if (label.equals(item.getText())) {
                item.notifyListeners(SWT.Selection, new Event());
            }
        }
    }

    private void press(String label) {
        for (Control control : shell.getChildren()) {
            for (ToolItem item : control instanceof ToolBar bar ? bar.getItems() : new ToolItem[0]) {
                if (label.equals(item.getText())) {
                    item.notifyListeners(SWT.Selection, new Event());
                }
            }
        }
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
