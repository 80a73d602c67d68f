/*
 * Runs a one-shot blame from the command line and prints one row per line of the file. run checks
 * the argument count and maps the outcome to an exit code: 2 for bad usage, 1 for any exception, 0
 * on success. blame resolves the commit, turns the path into a repository path and builds the
 * blame view. BlameGenerator then fills the rows through the progress callbacks. The static cache
 * is shared by every call in the process.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * The {@code blame <path> [commit]} command: per line, its commit's short id and author, the line number and text.
 */
final class BlameCommand {

    private static final Logger log = LoggerFactory.getLogger("norterex.blame");

    private static final BlameCache cache = new BlameCache();

    static int run(@NotNull Repository repository, @NotNull String[] args) {
        // args[1] is the path and args[2] the optional commit, which defaults to HEAD; args[0] is
        // not read here.
        if (args.length < 2 || args.length > 3) {
            System.err.println("usage: norterex blame <path> [commit]");
            return 2;
        }
        try {
            blame(repository, args[1], args.length > 2 ? args[2] : "HEAD").forEach(System.out::println);
            return 0;
        } catch (Exception e) {
            System.err.println("norterex: " + e.getMessage());
            return 1;
        }
    }

    /**
     * Blames the file at the path (relative to the current directory) as of the commit and returns the rows.
     */
    @NotNull
    static List<String> blame(@NotNull Repository repository, @NotNull String path, @NotNull String commit) throws Exception {
        // The ^{commit} suffix peels a tag to its commit; resolve gives null for an unknown name,
        // which is turned into a BlameException.
        final ObjectId id = repository.getJGit().resolve(commit + "^{commit}");
        if (id == null) {
            throw new BlameException("unknown commit " + commit);
        }
        final Revision revision = new Revision(id);
        final Path workTree = repository.getWorkTree().toPath().toAbsolutePath();
        // The path is made absolute from the current directory and normalized before being made
        // relative to the work tree; with work tree /w and current directory /w/src, "A.java"
        // becomes "src/A.java".
        final RepoPath repoPath = RepoPath.of(workTree.relativize(Path.of(path).toAbsolutePath().normalize()).toString());
        final BlameView view = BlameGenerator.initBlame(new BlameContainer(workTree), new CommitLocation(revision, repoPath), null,
                new GitContext(repository));
        final List<String> rows = new ArrayList<>();
        final BlameProgress progress = new BlameProgress() {
            @Override
            public boolean isCancelled() {
                // Cancellation follows the thread's interrupt flag, since no user is there to
                // cancel.
                return Thread.currentThread().isInterrupted();
            }

            @Override
            public void setStatus(@NotNull String status) {
                log.debug(status);
            }

            @NotNull
            @Override
            public BlameSettings getSettings(@NotNull RepositoryAccessor accessor) {
                return new BlameSettings(false, BlameGenerator.getRenameMode(accessor.getGitContext(), true),
                        BlameGenerator.pickMode(false), null, BlameGenerator.renameScoreProp.getValue());
            }

            @Override
            public void finished(@NotNull BlameView result, @NotNull CommitNode node, int gotoLine) {
                for (int i = 0; i < node.getEntityCount(); i++) {
                    final CommitNodeEntity line = node.getEntity(i);
                    // Line numbers count from 1 by the entity's index in the finished node.
                    rows.add(line.getSourceLocation().getCommit().abbreviate() + " (" + line.getSourceAuthor() + " " + (i + 1) + ") " + line.getSourceText());
                }
            }
        };
        BlameGenerator.runBlame(view.getBlame(), revision, progress, cache, MergeFlags.DEFAULT, progress);
        return rows;
    }
}
