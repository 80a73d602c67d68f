/*
 * Opens the compare windows on the default SWT display over a repository built with git and checks
 * the marked lines, editing, saving, reloading and binary display. openModified commits one text,
 * writes another to a.txt and opens a FileCompareWindow with HEAD's exported text on the left and
 * the working tree on the right. Each test opens one window, which dispose closes along with the
 * repository. A line counts as marked when it has a background colour, and toolbar buttons are
 * pressed by firing selection on the item with that label.
 */
package norterex;

import static norterex.GitFixture.UTF8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The compare windows on a display: changed lines marked, edit and save, reload, the text compare.
 */
class CompareWindowTest {

    @TempDir
    Path dir;
    private GitFixture git;
    private Repository repo;
    private ToolWindow window;
    /**
     * Read by openModified, so a test sets it before opening the window.
     */
    private boolean ignoreLineEndings;

    @AfterEach
    void dispose() {
        window.getShell().dispose();
        repo.close();
    }

    @Test
    void marksTheLinesGitBlamesAsNotCommitted() throws Exception {
        FileCompareView view = openModified("one\ntwo\nthree\nfour\n", "one\nTWO\nthree\nfour\nfive\n");
        List<String> blame = new String(git.git("blame", "-s", "a.txt")).lines().toList();
        List<Integer> changed = IntStream.range(0, blame.size()).filter(i -> blame.get(i).startsWith("00000000")).boxed().toList();
        assertEquals(List.of(1, 4), changed);
        assertEquals(changed, marked(view.getView().getRightPane().getControl()));
        // The left pane marks only two, the counterpart of TWO, since five has no left line; it
        // also cannot be edited.
        assertEquals(List.of(1), marked(view.getView().getLeftPane().getControl()));
        assertFalse(view.getView().getLeftPane().getControl().getEditable());
    }

    @Test
    void editMarksTheTitleAndSaveKeepsCrlf() throws Exception {
        FileCompareView view = openModified("one\r\ntwo\r\n", "one\r\nTWO\r\n");
        StyledText right = view.getView().getRightPane().getControl();
        // Appends a line ending in LF to a CRLF text.
        right.replaceTextRange(right.getCharCount(), 0, "three\n");
        waitFor(() -> marked(right).equals(List.of(1, 2)));
        assertEquals("*[a.txt] - File Compare", view.getShell().getText());
        press("Save");
        waitFor(() -> !view.getShell().getText().startsWith("*"));
        // The saved file ends the new line in CRLF too, matching the file's other lines.
        assertEquals("one\r\nTWO\r\nthree\r\n", Files.readString(dir.resolve("a.txt")));
    }

    @Test
    void reloadShowsAChangeOnDisk() throws Exception {
        ignoreLineEndings = true;
        FileCompareView view = openModified("one\n", "two\n");
        git.write("a.txt", "one\r\nthree\n");
        press("Reload");
        assertEquals("one\nthree\n", view.getView().getRightPane().getText());
        assertEquals(List.of(1), marked(view.getView().getRightPane().getControl()));
    }

    @Test
    void binarySideIsShownAsBinaryAndNotEditable() throws Exception {
        FileCompareView view = openModified("one\n", "o\0ne\n");
        // The NUL byte makes this side binary; o, NUL, n, e and the newline give 5 bytes.
        assertEquals("Binary content, 5 bytes", view.getView().getRightPane().getText());
        assertFalse(view.getView().getRightPane().getControl().getEditable());
    }

    @Test
    void textCompareWindowComparesTwoWorkingTreeFiles() throws Exception {
        repo = new GitFixture(dir).write("b.txt", "same\nleft\n").write("c.txt", "same\nright\nmore\n").open();
        TextCompareWindow compare = new TextCompareWindow(new WindowHost(null), working("b.txt"), working("c.txt"), () -> null,
                new ComparePreferences(4), new CompareOptions(false), new SettingsStore(), new EditorSettings("Monospace", 10));
        window = compare;
        compare.open();
        assertEquals("[b.txt (Working Tree)] - [c.txt (Working Tree)] - Text Compare", compare.getShell().getText());
        assertEquals(List.of(1), marked(compare.getView().getLeftPane().getControl()));
        assertEquals(List.of(1, 2), marked(compare.getView().getRightPane().getControl()));
    }

    private FileCompareView openModified(String committed, String modified) throws Exception {
        git = new GitFixture(dir);
        repo = git.write("a.txt", committed).commit("a").write("a.txt", modified).open();
        // HEAD's text is exported under .git so the left side is a file outside the working tree.
        Path head = Files.write(dir.resolve(".git/a.head"), git.git("show", "HEAD:a.txt"));
        TextFile left = TextFile.forSnapshot(new FilePath("a.txt"), "a.txt", head, dir.resolve("a.txt"), "a.txt (HEAD)", UTF8);
        FileCompareView view = new FileCompareWindow(new WindowHost(null), "[a.txt] - File Compare", left, working("a.txt"), () -> null,
                true, new ComparePreferences(4), new CompareOptions(ignoreLineEndings), new SettingsStore(),
                new EditorSettings("Monospace", 10)).open();
        window = view;
        return view;
    }

    private TextFile working(String name) {
        Path file = dir.resolve(name);
        FilePath path = new FilePath(name);
        return TextFile.forWorkingTree(path, name, file, name + " (Working Tree)", new WorkingFileSource(file, UTF8, UTF8), UTF8,
                new ClientEnvironment(repo), new WorkingFileLocation(repo, path), null);
    }

    private void press(String label) {
        // Expects the toolbar as the shell's first child and fails with the label when no item has
        // it.
        for (ToolItem item : ((ToolBar) window.getShell().getChildren()[0]).getItems()) {
            if (label.equals(item.getText())) {
                item.notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
        fail(label);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Pumps display events for up to five seconds, sleeping 10 ms whenever none is queued,
        // then asserts the condition.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            if (!Display.getDefault().readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<Integer> marked(StyledText text) {
        // Zero-based indexes of lines with a background set.
        return IntStream.range(0, text.getLineCount()).filter(i -> text.getLineBackground(i) != null).boxed().toList();
    }
}
