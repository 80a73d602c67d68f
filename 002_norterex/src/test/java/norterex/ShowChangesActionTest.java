/*
 * Checks which two sides ShowChangesAction compares, using a stub CompareSupport that records each
 * compare as name=content | name=content instead of opening a window. The mode in supplied and the
 * flag indexHidden are read through lambdas on every call, so a test changes them between calls.
 * The task runner runs jobs on the calling thread, so compares is filled when showChanges returns.
 * Errors go to failures, which must stay empty. Where the action asks, press answers the dialog.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import lombok.SneakyThrows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShowChangesActionTest {

    @TempDir
    Path dir;
    Repository repository;
    ShowChangesAction action;
    final List<String> compares = new ArrayList<>();
    final List<Exception> failures = new ArrayList<>();
    CompareMode supplied;
    boolean indexHidden;

    /** a: changed in the working tree; b: staged; c: staged and changed again; d: unchanged; old.txt renamed to new.txt. */
    @BeforeEach
    void setUp() throws Exception {
        final GitFixture repo = new GitFixture(dir);
        repo.write("a.txt", "a1\n").write("b.txt", "b1\n").write("c.txt", "c1\n").write("d.txt", "d1\n").write("old.txt", "o\no\no\n");
        repo.commit("first");
        // Staging b and c before the later edits leaves c with three texts: c1 in HEAD, c2 in the
        // index, c3 in the working tree.
        repo.write("b.txt", "b2\n").write("c.txt", "c2\n").git("add", ".");
        repo.git("mv", "old.txt", "new.txt");
        repo.write("a.txt", "a2\n").write("c.txt", "c3\n");
        repository = repo.open();
        final RepoContext context = () -> null;
        final CompareSupport compare = new CompareSupport() {
            public TextFileSupport createTextFileSupport(WorkingTreeFile file, boolean original, boolean checkedOut) {
                return GitFixture.UTF8;
            }
            public boolean isTracked(String file) {
                return false;
            }
            public boolean isMergeable(String file) {
                return false;
            }
            public DeferredAction compare(TextFile left, TextFile right, TextFile base, String title, boolean hint, RepoContext ctx) {
                // Records the two sides and opens nothing.
                compares.add(side(left) + " | " + side(right));
                return null;
            }
        };
        action = new ShowChangesAction(compare, () -> supplied, () -> indexHidden, DateFormatProvider.DEFAULT, context,
                new TaskRunner(Runnable::run, Runnable::run, context), new ClientEnvironmentFactory(), new RevisionProvider(),
                (job, error) -> failures.add(error));
    }

    @AfterEach
    void tearDown() {
        assertEquals(List.of(), failures);
        repository.close();
    }

    @SneakyThrows
    private static String side(TextFile file) {
        try (InputStream input = file.getContent().openStream()) {
            // The name with its side label, then the content trimmed of its newline.
            return file.getName() + "=" + new String(input.readAllBytes()).trim();
        }
    }

    private List<String> show(String... paths) throws GitException {
        compares.clear();
        assertTrue(action.showChanges(FileEntry.fromStatus(repository, Stream.of(paths).map(FilePath::new).toList())));
        return compares;
    }

    @Test
    void choosesWhatToCompareWithoutAsking() throws Exception {
        // a, changed only in the working tree, compares index with working tree; b, only staged,
        // compares HEAD with index.
        assertEquals(List.of("a.txt (Index)=a1 | a.txt (Working Tree)=a2"), show("a.txt"));
        assertEquals(List.of("b.txt (HEAD)=b1 | b.txt (Index)=b2"), show("b.txt"));
        indexHidden = true;
        // With the index hidden, b's working tree, equal to its index, takes the right side.
        assertEquals(List.of("b.txt (HEAD)=b1 | b.txt (Working Tree)=b2"), show("b.txt"));
        supplied = CompareMode.HEAD_VS_INDEX;
        assertEquals(List.of("c.txt (HEAD)=c1 | c.txt (Index)=c2"), show("c.txt"));
        // The rename pairs old.txt at HEAD with new.txt in the working tree.
        assertEquals(List.of("old.txt (HEAD)=o\no\no | new.txt (Working Tree)=o\no\no"), show("new.txt"));
        // d is unchanged, so nothing is compared and showChanges returns false.
        assertFalse(action.showChanges(FileEntry.fromStatus(repository, List.of(new FilePath("d.txt")))));
        supplied = null;
        // Several files are compared one by one, in any order, skipping d; c with the index hidden
        // shows HEAD against working tree.
        assertEquals(Set.of("a.txt (Index)=a1 | a.txt (Working Tree)=a2", "c.txt (HEAD)=c1 | c.txt (Working Tree)=c3"),
                Set.copyOf(show("a.txt", "c.txt", "d.txt")));
        // With one changed file and one unchanged, the two are compared with each other.
        assertEquals(List.of("a.txt=a2 | d.txt=d1"), show("a.txt", "d.txt"));
        assertEquals(List.of("b.txt (HEAD)=b1 | d.txt (Working Tree)=d1"), show("d.txt", "b.txt"));
        assertThrows(GitException.class, () -> FileEntry.fromStatus(repository, List.of(new FilePath("nope.txt"))));
    }

    @Test
    void asksWhenNoModeIsSuppliedAndForTwoChangedFiles() throws Exception {
        // c differs between index and working tree and no mode is supplied, so the action opens a
        // dialog and compares nothing until it is answered.
        assertEquals(List.of(), show("c.txt"));
        press("sgShowChangesMode", "Index vs. Working Tree", "OK");
        assertEquals(List.of("c.txt (Index)=c2 | c.txt (Working Tree)=c3"), compares);

        // Two changed files also bring a dialog; Compare with Repository compares each with its
        // own base, as without asking.
        assertEquals(List.of(), show("a.txt", "b.txt"));
        press("sgCompareTwoFiles", "Compare with Repository");
        assertEquals(Set.of("a.txt (Index)=a1 | a.txt (Working Tree)=a2", "b.txt (HEAD)=b1 | b.txt (Index)=b2"), Set.copyOf(compares));
    }

    /** Selects the buttons of these labels in the dialog of this id, in order, as a click would. */
    private static void press(String id, String... labels) {
        // Finds the open shell whose data is the id; setSelection before notifying lets radio
        // choices read as chosen, and the dialog must be gone afterwards.
        final Control shell = Arrays.stream(Display.getDefault().getShells()).filter(s -> id.equals(s.getData())).findFirst().orElseThrow();
        for (String label : labels) {
            final Button button = buttons(shell).filter(b -> b.getText().equals(label)).findFirst().orElseThrow();
            button.setSelection(true);
            button.notifyListeners(SWT.Selection, new Event());
        }
        assertTrue(shell.isDisposed());
    }

    private static Stream<Button> buttons(Control control) {
        // All buttons under the control, depth first.
        return control instanceof Button button ? Stream.of(button) : control instanceof Composite composite
                ? Arrays.stream(composite.getChildren()).flatMap(ShowChangesActionTest::buttons) : Stream.empty();
    }
}
