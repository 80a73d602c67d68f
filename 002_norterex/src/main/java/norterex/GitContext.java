package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What git operations on one repository work with: the repository and its configuration; for blame also the cache of
 * file contents and the merge flags it was opened with.
 */
public final class GitContext {

    public GitContext(@NotNull Repository repository) {
        this.repository = repository;
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    /**
     * The repository's effective configuration (repository, global and system files).
     */
    @NotNull
    public Config getConfig() {
        return repository.getJGit().getConfig();
    }

    private final Repository repository;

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
        return new GitContext(context.repository, context.cache, mergeFlags);
    }

    @NotNull
    public MergeFlags getMergeFlags() {
        return mergeFlags;
    }

    @NotNull
    public Revision getHeadCommit() {
        try {
            final ObjectId head = repository.getJGit().resolve(Constants.HEAD + "^{commit}");
            return new Revision(Checks.requireNonNullNamed(head, "HEAD commit"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @NotNull
    public RevCommit resolveCommit(@NotNull Revision commit) {
        try (RevWalk walk = new RevWalk(repository.getJGit())) {
            return walk.parseCommit(commit.getObjectId());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Finds the entry at the path in the tree, with ignoreCase matching each name regardless of case (the first match
     * wins); a directory is found only with includeTrees.
     */
    @Nullable
    public TreeEntry findEntry(@NotNull RepoPath path, boolean ignoreCase, @NotNull RevTree tree, boolean includeTrees) {
        try (TreeWalk walk = new TreeWalk(repository.getJGit())) {
            walk.addTree(tree);
            final String[] names = path.asString().split("/");
            final StringBuilder found = new StringBuilder();
            for (int i = 0; i < names.length; ) {
                if (!walk.next()) {
                    return null;
                }
                final String name = walk.getNameString();
                if (ignoreCase ? name.equalsIgnoreCase(names[i]) : name.equals(names[i])) {
                    found.append(i > 0 ? "/" : "").append(name);
                    if (++i < names.length) {
                        if (!walk.isSubtree()) {
                            return null;
                        }
                        walk.enterSubtree();
                    }
                }
            }
            return includeTrees || !walk.isSubtree() ? new TreeEntry(RepoPath.of(found.toString()), walk.getFileMode(0)) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Loads the contents of the blobs the cache lacks into it, skipping objects the repository does not hold.
     */
    public void prefetch(@NotNull Collection<Revision> blobs) throws IOException {
        try (ObjectReader reader = repository.getJGit().newObjectReader()) {
            for (Revision blob : blobs) {
                if (cache.get(blob) == null && reader.has(blob.getObjectId())) {
                    cache.put(blob, reader.open(blob.getObjectId(), Constants.OBJ_BLOB).getCachedBytes(Integer.MAX_VALUE));
                }
            }
        }
    }

    /**
     * The blob's contents, from the cache or else the repository.
     */
    public byte @NotNull [] readBlob(@NotNull Revision blob) throws IOException {
        final byte[] cached = cache.get(blob);
        if (cached != null) {
            return cached;
        }
        prefetch(List.of(blob));
        return Checks.requireNonNull(cache.get(blob));
    }

    private BlameCache cache = new BlameCache();
    private MergeFlags mergeFlags = MergeFlags.DEFAULT;
}
