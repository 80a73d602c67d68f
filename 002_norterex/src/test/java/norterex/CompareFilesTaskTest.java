/*
 * Checks that CompareFilesTask exports a version of a file with the same bytes git's own checkout
 * writes, under eol attributes and core.autocrlf. The working files are deleted and recreated by
 * git checkout so that they hold the expected bytes. Each export is then compared with them, and
 * its permissions and missing-file handling are checked.
 */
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

    /**
     * Calls exportRevisionWithOptions with all arguments other than the file, version, mustExist
     * and executable flag fixed as this test needs them.
     */
    private Path export(ClientEnvironment env, String file, FileVersion version, boolean mustExist, boolean executable) throws Exception {
        return CompareFilesTask.exportRevisionWithOptions(new FilePath(file), version, mustExist, env, null, false, executable, true);
    }

    /** An export holds what git's checkout of that version writes, is read-only, and keeps the executable bit when asked. */
    @Test
    void exportsAsGitChecksOut() throws Exception {
        final GitFixture repo = new GitFixture(dir);
        repo.write(".gitattributes", "*.txt eol=crlf\n").write("a.txt", "one\ntwo\n").write("plain.md", "x\ny\n").write("mixed.md", "x\r\ny\n").write("run.sh", "ls\n");
        Files.write(dir.resolve("bin.dat"), new byte[] {0, 1, '\n', 2, '\r', '\n', 'a', '\n'});
        // Set before the first commit so that git records run.sh as executable.
        dir.resolve("run.sh").toFile().setExecutable(true);
        repo.commit("first");
        repo.git("config", "core.autocrlf", "true");
        // a.txt gains a third line in the index only, so the INDEX export (three lines) must
        // differ from the commit export (two lines).
        repo.write("a.txt", "one\ntwo\nthree\n").git("add", "a.txt");
        for (String file : new String[] {"a.txt", "plain.md", "mixed.md", "bin.dat"}) {
            Files.delete(dir.resolve(file));
        }
        // With autocrlf now on, these checkouts make the working files exactly what git writes:
        // HEAD for the three files and the index for a.txt.
        repo.git("checkout", "HEAD", "--", "plain.md", "mixed.md", "bin.dat");
        repo.git("checkout", "--", "a.txt");
        try (Repository repository = repo.open();
             ClientEnvironment env = new ClientEnvironmentFactory().createClientEnvironment(repository)) {
            for (String file : new String[] {"plain.md", "mixed.md", "bin.dat"}) {
                final Path head = CompareFilesTask.exportRevision(new FilePath(file), FileVersion.HEAD, true, env, null, false);
                assertArrayEquals(Files.readAllBytes(dir.resolve(file)), Files.readAllBytes(head), file);
                // Exports must not be writable by their owner; this check needs a POSIX file
                // system.
                assertFalse(Files.getPosixFilePermissions(head).contains(PosixFilePermission.OWNER_WRITE));
            }
            final Path index = export(env, "a.txt", FileVersion.INDEX, true, false);
            assertArrayEquals(Files.readAllBytes(dir.resolve("a.txt")), Files.readAllBytes(index));
            final Revision first = Revision.of(new String(repo.git("rev-parse", "HEAD")).trim());
            // eol=crlf in .gitattributes makes the committed two-line a.txt come out with CRLF
            // endings.
            assertEquals("one\r\ntwo\r\n", Files.readString(export(env, "a.txt", FileVersion.commit(first), true, false)));

            assertTrue(Files.isExecutable(export(env, "run.sh", FileVersion.HEAD, true, true)));
            assertFalse(Files.isExecutable(export(env, "plain.md", FileVersion.HEAD, true, true)));
            final GitException error = assertThrows(GitException.class, () -> export(env, "gone.txt", FileVersion.HEAD, true, false));
            assertEquals("File 'gone.txt' does not exist in 'HEAD'.", error.getMessage());
            // With mustExist false, a missing file exports as an empty file instead of throwing.
            assertEquals(0, Files.size(export(env, "gone.txt", FileVersion.HEAD, false, false)));
        }
    }
}
