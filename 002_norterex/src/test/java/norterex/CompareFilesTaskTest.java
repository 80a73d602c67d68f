package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompareFilesTaskTest {

    @TempDir
    Path dir;

    /** An export holds what git's checkout of that version writes, and is read-only. */
    @Test
    void exportsAsGitChecksOut() throws Exception {
        final GitFixture repo = new GitFixture(dir);
        repo.write(".gitattributes", "*.txt eol=crlf\n").write("a.txt", "one\ntwo\n").write("plain.md", "x\ny\n");
        Files.write(dir.resolve("bin.dat"), new byte[] {0, 1, '\n', 2, '\r', '\n', 'a', '\n'});
        repo.git("add", ".");
        repo.git("commit", "-qm", "first");
        repo.git("config", "core.autocrlf", "true");
        repo.write("a.txt", "one\ntwo\nthree\n").git("add", "a.txt");
        for (String file : new String[] {"a.txt", "plain.md", "bin.dat"}) {
            Files.delete(dir.resolve(file));
        }
        repo.git("checkout", "HEAD", "--", "plain.md", "bin.dat");
        repo.git("checkout", "--", "a.txt");
        try (Repository repository = repo.open();
             ClientEnvironment env = new ClientEnvironmentFactory().createClientEnvironment(repository)) {
            for (String file : new String[] {"plain.md", "bin.dat"}) {
                final Path head = CompareFilesTask.exportRevision(new FilePath(file), FileVersion.HEAD, true, env, null, false);
                assertArrayEquals(Files.readAllBytes(dir.resolve(file)), Files.readAllBytes(head), file);
                assertFalse(Files.getPosixFilePermissions(head).contains(PosixFilePermission.OWNER_WRITE));
            }
            final Path index = CompareFilesTask.exportRevision(new FilePath("a.txt"), FileVersion.INDEX, true, env, null, false);
            assertEquals("one\r\ntwo\r\nthree\r\n", Files.readString(index));
            assertArrayEquals(Files.readAllBytes(dir.resolve("a.txt")), Files.readAllBytes(index));
            final Revision first = Revision.of(new String(repo.git("rev-parse", "HEAD")).trim());
            final Path commit = CompareFilesTask.exportRevision(new FilePath("a.txt"), FileVersion.commit(first), true, env, null, false);
            assertEquals("one\r\ntwo\r\n", Files.readString(commit));
        }
    }

    @Test
    void missingFileFailsOnlyWhenItMustExist() throws Exception {
        final GitFixture repo = new GitFixture(dir);
        repo.write("a.txt", "a\n").git("add", ".");
        repo.git("commit", "-qm", "first");
        try (Repository repository = repo.open();
             ClientEnvironment env = new ClientEnvironmentFactory().createClientEnvironment(repository)) {
            final FilePath missing = new FilePath("gone.txt");
            final GitException error = assertThrows(GitException.class,
                    () -> CompareFilesTask.exportRevision(missing, FileVersion.HEAD, true, env, null, false));
            assertEquals("File 'gone.txt' does not exist in 'HEAD'.", error.getMessage());
            assertEquals(0, Files.size(CompareFilesTask.exportRevision(missing, FileVersion.HEAD, false, env, null, false)));
        }
    }

    @Test
    void keepsTheExecutableBitWhenAsked() throws Exception {
        final GitFixture repo = new GitFixture(dir);
        repo.write("run.sh", "echo hi\n").write("data.txt", "d\n");
        repo.git("add", ".");
        repo.git("update-index", "--chmod=+x", "run.sh");
        repo.git("commit", "-qm", "first");
        try (Repository repository = repo.open();
             ClientEnvironment env = new ClientEnvironmentFactory().createClientEnvironment(repository)) {
            assertTrue(Files.isExecutable(CompareFilesTask.exportRevisionWithOptions(
                    new FilePath("run.sh"), FileVersion.HEAD, true, env, null, false, true, true)));
            assertFalse(Files.isExecutable(CompareFilesTask.exportRevisionWithOptions(
                    new FilePath("data.txt"), FileVersion.HEAD, true, env, null, false, true, true)));
        }
    }
}
