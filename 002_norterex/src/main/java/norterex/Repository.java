/*
 * Wraps a JGit repository. It is opened by searching from a directory upward and honouring GIT_*
 * environment variables. It resolves exact ref names to revisions and hands out a commit source.
 * close releases the JGit repository, so callers hold it in try-with-resources.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * A git repository on disk, backed by JGit.
 */
public final class Repository implements AutoCloseable {

    /**
     * Opens the repository that contains the given directory.
     */
    @NotNull
    public static Repository open(@NotNull Path directory) throws IOException {
        final FileRepositoryBuilder builder = new FileRepositoryBuilder().readEnvironment().findGitDir(directory.toFile());
        // findGitDir leaves the git directory null when neither the directory nor any parent holds
        // one, so that case fails before build is called.
        if (builder.getGitDir() == null) {
            throw new IOException("Not a git repository: " + directory);
        }
        return new Repository(builder.build());
    }

    public Repository(@NotNull org.eclipse.jgit.lib.Repository jgit) {
        this.jgit = jgit;
    }

    @NotNull
    public org.eclipse.jgit.lib.Repository getJGit() {
        return jgit;
    }

    @NotNull
    public File getWorkTree() {
        // JGit throws NoWorkTreeException here for a bare repository, and so does getRootPath.
        return jgit.getWorkTree();
    }

    @NotNull
    public Path getRootPath() {
        return getWorkTree().toPath();
    }

    /**
     * Returns the revision the ref points to.
     *
     * @throws IllegalArgumentException if the repository has no such ref
     */
    @NotNull
    public Revision resolve(@NotNull Ref ref) {
        try {
            // exactRef matches only the full name, so refs/heads/main is found but main is not.
            final org.eclipse.jgit.lib.Ref found = jgit.exactRef(ref.getName());
            // A symbolic ref to an unborn branch exists without an object id; it counts as unknown
            // just like a missing ref.
            if (found == null || found.getObjectId() == null) {
                throw new IllegalArgumentException("unknown " + ref);
            }
            return new Revision(found.getObjectId());
        } catch (IOException e) {
            // I/O failures while reading refs are rethrown unchecked, so resolve declares no
            // checked exception.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The heads of this repository's commit graph.
     */
    @NotNull
    public CommitSource getCommitSource() {
        return new CommitSource(this);
    }

    @Override
    public void close() {
        jgit.close();
    }

    @Override
    public String toString() {
        // A bare repository has no work tree, so its git directory is shown instead.
        return jgit.isBare() ? jgit.getDirectory().toString() : jgit.getWorkTree().toString();
    }

    private final org.eclipse.jgit.lib.Repository jgit;
}
