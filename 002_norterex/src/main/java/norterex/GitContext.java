/*
 * Wraps one repository for git operations and adds a blob cache and merge flags for blame. The
 * one-argument constructor starts with a fresh empty cache and default flags. derive shares an
 * existing cache while changing the flags. Most lookups turn jgit I/O failures into
 * UncheckedIOException; prefetch and readBlob let them through instead. readBlob serves from the
 * cache that prefetch fills and otherwise falls back to the object database.
 */
package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;

import lombok.Getter;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What git operations on one repository work with; for blame also the cache of file contents and the merge flags.
 */
public final class GitContext {

    public GitContext(@NotNull Repository repository) {
        this.repository = repository;
    }

    @NotNull
    public Config getConfig() {
        return repository.getJGit().getConfig();
    }

    @Getter
    private final Repository repository;

    /**
     * Runs the one-argument constructor first, then replaces the field defaults with the given
     * cache and flags.
     */
    public GitContext(@NotNull Repository repository, @NotNull BlameCache cache, @NotNull MergeFlags mergeFlags) {
        this(repository);
        this.cache = cache;
        this.mergeFlags = mergeFlags;
    }

    /**
     * A context of the same repository and cache with other merge flags.
     */
    @NotNull
    public static GitContext derive(@NotNull GitContext context, @NotNull MergeFlags mergeFlags) {
        // The same cache object is passed on, so blobs loaded through either context serve both.
        return new GitContext(context.repository, context.cache, mergeFlags);
    }

    @NotNull
    public Revision getHeadCommit() {
        try {
            // resolve gives null when HEAD has no commit, and the named check then rejects it.
            return new Revision(Checks.requireNonNullNamed(repository.getJGit().resolve("HEAD^{commit}"), "HEAD commit"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @NotNull
    public RevCommit resolveCommit(@NotNull Revision commit) {
        try {
            return repository.getJGit().parseCommit(commit.getObjectId());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The entry at the path in the tree (ignoreCase: the first match regardless of case); a directory only with
     * includeTrees.
     */
    @Nullable
    public TreeEntry findEntry(@NotNull RepoPath path, boolean ignoreCase, @NotNull RevTree tree, boolean includeTrees) {
        try (TreeWalk walk = new TreeWalk(repository.getJGit())) {
            walk.addTree(tree);
            // Example: for a/b.txt the walk looks for a at the top level and enters it, then looks
            // for b.txt inside. i advances only on a match, and a subtree is entered for every
            // name but the last.
            final String[] names = path.asString().split("/");
            for (int i = 0; i < names.length; ) {
                // Running out of entries at the current level means the name is not there.
                if (!walk.next()) {
                    return null;
                }
                final String name = walk.getNameString();
                if (ignoreCase ? name.equalsIgnoreCase(names[i]) : name.equals(names[i])) {
                    if (++i < names.length) {
                        // A file matched where a folder name was needed ends the search.
                        if (!walk.isSubtree()) {
                            return null;
                        }
                        walk.enterSubtree();
                    }
                }
            }
            // The walk rests on the last matched entry, so with ignoreCase the returned path has
            // the tree's own spelling. A folder is returned only when includeTrees is set.
            return includeTrees || !walk.isSubtree() ? new TreeEntry(RepoPath.of(walk.getPathString()), walk.getFileMode(0)) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Loads the blobs the cache lacks into it, skipping those the repository lacks.
     */
    public void prefetch(@NotNull Collection<Revision> blobs) throws IOException {
        try (ObjectReader reader = repository.getJGit().newObjectReader()) {
            for (Revision blob : blobs) {
                // Cached blobs are not read again, and objects the repository lacks are skipped
                // without error.
                if (cache.get(blob) == null && reader.has(blob.getObjectId())) {
                    // Integer.MAX_VALUE lifts jgit's size limit on cached bytes, so each blob is
                    // loaded fully into memory.
                    cache.put(blob, reader.open(blob.getObjectId(), Constants.OBJ_BLOB).getCachedBytes(Integer.MAX_VALUE));
                }
            }
        }
    }

    public byte @NotNull [] readBlob(@NotNull Revision blob) throws IOException {
        final byte[] cached = cache.get(blob);
        // On a cache miss the object is read without being stored in the cache.
        return cached != null ? cached : repository.getJGit().open(blob.getObjectId(), Constants.OBJ_BLOB).getCachedBytes(Integer.MAX_VALUE);
    }

    private BlameCache cache = new BlameCache();
    private MergeFlags mergeFlags = MergeFlags.DEFAULT;
}
