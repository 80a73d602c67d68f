package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.StatusCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file the user selected, with its state from the repository's status.
 */
public final class FileEntry {

    /**
     * One entry per path, in order, from the repository's status.
     *
     * @throws GitException for a path neither in HEAD, the index nor the working tree
     */
    @NotNull
    public static List<FileEntry> fromStatus(@NotNull Repository repository, @NotNull Collection<FilePath> paths) throws GitException {
        final org.eclipse.jgit.lib.Repository jgit = repository.getJGit();
        try (Git git = new Git(jgit)) {
            final StatusCommand command = git.status();
            paths.forEach(path -> command.addPath(path.getPath()));
            final Status status = command.call();
            final DirCache index = jgit.readDirCache();
            final Map<String, String> renames = status.getAdded().isEmpty() ? Map.of() : renames(jgit, index);
            final List<FileEntry> entries = new ArrayList<>();
            for (FilePath path : paths) {
                final String p = path.getPath();
                final DirCacheEntry entry = index.getEntry(p);
                final boolean exists = Files.exists(repository.getWorkTree().toPath().resolve(p));
                final boolean conflict = status.getConflicting().contains(p), missing = status.getMissing().contains(p);
                final boolean modified = status.getModified().contains(p), removed = status.getRemoved().contains(p);
                final boolean added = status.getAdded().contains(p), changed = status.getChanged().contains(p);
                final boolean untracked = status.getUntracked().contains(p) || entry == null && !removed && exists;
                if (entry == null && !removed && !exists) {
                    throw new GitException("'" + p + "' is not known to the repository.");
                }
                final FileState state = conflict ? FileState.CONFLICT : missing ? FileState.MISSING : modified ? FileState.MODIFIED
                        : removed ? FileState.REMOVED : added ? FileState.ADDED : changed ? FileState.STAGED
                        : untracked ? FileState.UNTRACKED : FileState.UNCHANGED;
                final IndexState indexState = entry == null && !removed ? null : entry != null && entry.isIntentToAdd() ? IndexState.ADDED
                        : conflict || changed || removed ? IndexState.STAGED : added ? IndexState.STAGED_NEW
                        : modified || missing ? IndexState.MODIFIED : IndexState.UNCHANGED;
                final WorkTreeState workTreeState = conflict ? WorkTreeState.UNMERGED : !exists ? null : untracked ? WorkTreeState.UNTRACKED
                        : modified ? WorkTreeState.MODIFIED : WorkTreeState.UNCHANGED;
                final FilePath headPath = new FilePath(renames.getOrDefault(p, p));
                final boolean submodule = entry != null && entry.getFileMode() == FileMode.GITLINK;
                entries.add(new FileEntry(new StatusFile(repository, path), state, indexState, workTreeState,
                        new RevisionState(headPath, path), submodule ? path : null));
            }
            return entries;
        } catch (GitAPIException | IOException e) {
            throw new GitException("Could not read the status of " + repository + ".", e);
        }
    }

    /**
     * Staged renames, new path to old path, as {@code git status} detects them.
     */
    private static Map<String, String> renames(org.eclipse.jgit.lib.Repository jgit, DirCache index) throws IOException {
        final Map<String, String> renames = new HashMap<>();
        final ObjectId head = jgit.resolve("HEAD^{tree}");
        if (head != null) {
            try (TreeWalk walk = new TreeWalk(jgit)) {
                walk.addTree(head);
                walk.addTree(new DirCacheIterator(index));
                walk.setRecursive(true);
                walk.setFilter(TreeFilter.ANY_DIFF);
                final RenameDetector detector = new RenameDetector(jgit);
                detector.addAll(DiffEntry.scan(walk));
                for (DiffEntry diff : detector.compute()) {
                    if (diff.getChangeType() == DiffEntry.ChangeType.RENAME) {
                        renames.put(diff.getNewPath(), diff.getOldPath());
                    }
                }
            }
        }
        return renames;
    }

    FileEntry(@NotNull StatusFile statusFile, @NotNull FileState state, @Nullable IndexState indexState,
              @Nullable WorkTreeState workTreeState, @NotNull RevisionState revisionState, @Nullable FilePath submodule) {
        this.statusFile = statusFile;
        this.state = state;
        this.indexState = indexState;
        this.workTreeState = workTreeState;
        this.revisionState = revisionState;
        this.submodule = submodule;
    }

    @NotNull
    public StatusFile getStatusFile() {
        return statusFile;
    }

    @NotNull
    public FileState getState() {
        return state;
    }

    /**
     * @return the index state, or null for a file not in the index
     */
    @Nullable
    public IndexState getIndexState() {
        return indexState;
    }

    /**
     * @return the working-tree state, or null for a file missing from the working tree
     */
    @Nullable
    public WorkTreeState getWorkTreeState() {
        return workTreeState;
    }

    @NotNull
    public RevisionState getRevisionState() {
        return revisionState;
    }

    /**
     * @return the submodule's path when the entry is a submodule, else null
     */
    @Nullable
    public FilePath getSubmodule() {
        return submodule;
    }

    @Override
    public String toString() {
        return statusFile + " " + state;
    }

    private final StatusFile statusFile;
    private final FileState state;
    @Nullable
    private final IndexState indexState;
    @Nullable
    private final WorkTreeState workTreeState;
    private final RevisionState revisionState;
    @Nullable
    private final FilePath submodule;
}
