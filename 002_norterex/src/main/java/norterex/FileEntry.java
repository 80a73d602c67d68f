/*
 * Builds one FileEntry per requested path from a single jgit status call limited to those paths,
 * together with the index and the file system. Each path's status flags are folded by priority
 * chains into an overall FileState, an IndexState and a WorkTreeState. A rename map from HEAD to
 * the index gives the path the file had in HEAD. Renames are computed only when status reports
 * added files, because a staged rename's new path is listed as added.
 */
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
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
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
 * A file the user selected, with its state from the repository's status; no index state for a file not in the
 * index, no working-tree state for one missing there, a submodule path only for a submodule.
 */
public record FileEntry(StatusFile statusFile, FileState state, @Nullable IndexState indexState, @Nullable WorkTreeState workTreeState,
                        RevisionState revisionState, @Nullable FilePath submodule) {

    /** One entry per path, in order; a path neither in HEAD, the index nor the working tree fails. */
    @NotNull
    public static List<FileEntry> fromStatus(@NotNull Repository repository, @NotNull Collection<FilePath> paths) throws GitException {
        org.eclipse.jgit.lib.Repository jgit = repository.getJGit();
        try (Git git = new Git(jgit)) {
            StatusCommand command = git.status();
            // Limiting status to the requested paths keeps the call from scanning the whole
            // working tree.
            paths.forEach(path -> command.addPath(path.getPath()));
            Status st = command.call();
            DirCache index = jgit.readDirCache();
            // Rename detection compares HEAD with the whole index, so it is skipped when no path
            // is added.
            Map<String, String> renames = st.getAdded().isEmpty() ? Map.of() : renames(jgit, index);
            List<FileEntry> entries = new ArrayList<>();
            for (FilePath path : paths) {
                String p = path.getPath();
                DirCacheEntry entry = index.getEntry(p);
                // Checked on disk because the status sets list only paths with some change, and a
                // clean file appears in none of them.
                boolean exists = Files.exists(repository.getWorkTree().toPath().resolve(p));
                boolean conflict = st.getConflicting().contains(p), missing = st.getMissing().contains(p);
                boolean modified = st.getModified().contains(p), removed = st.getRemoved().contains(p);
                boolean added = st.getAdded().contains(p), changed = st.getChanged().contains(p);
                // A path with no index entry that exists on disk counts as untracked even when
                // status does not list it, as happens for an ignored file.
                boolean untracked = st.getUntracked().contains(p) || entry == null && !removed && exists;
                // A path with no index entry, no staged deletion and no file on disk is nowhere,
                // so the call fails. A removed file also has no index entry but passes, because
                // HEAD still holds it.
                if (entry == null && !removed && !exists) {
                    throw new GitException("'" + p + "' is not known to the repository.");
                }
                // Checks run in priority order. A conflict outranks everything, and a file that is
                // both staged and edited in the working tree reads as MODIFIED.
                FileState state = conflict ? FileState.CONFLICT : missing ? FileState.MISSING : modified ? FileState.MODIFIED
                        : removed ? FileState.REMOVED : added ? FileState.ADDED : changed ? FileState.STAGED
                        : untracked ? FileState.UNTRACKED : FileState.UNCHANGED;
                // Null only for a path the index never held. An intent-to-add entry gives ADDED
                // before any status flag is consulted. Example: a file added and then edited has
                // both added and modified set, which gives STAGED_NEW.
                IndexState indexState = entry == null && !removed ? null : entry != null && entry.isIntentToAdd() ? IndexState.ADDED
                        : conflict || changed || removed ? IndexState.STAGED : added ? IndexState.STAGED_NEW
                        : modified || missing ? IndexState.MODIFIED : IndexState.UNCHANGED;
                // A conflict is UNMERGED even when the file is gone from disk; otherwise a file
                // absent from disk has no working-tree state.
                WorkTreeState workTreeState = conflict ? WorkTreeState.UNMERGED : !exists ? null
                        : untracked ? WorkTreeState.UNTRACKED : modified ? WorkTreeState.MODIFIED : WorkTreeState.UNCHANGED;
                // A gitlink entry marks a submodule, and the entry's own path then serves as the
                // submodule path.
                boolean submodule = entry != null && entry.getFileMode() == FileMode.GITLINK;
                entries.add(new FileEntry(new StatusFile(repository, path), state, indexState, workTreeState,
                        new RevisionState(new FilePath(renames.getOrDefault(p, p)), path), submodule ? path : null));
            }
            return entries;
        } catch (GitAPIException | IOException e) {
            // Both jgit API failures and I/O failures become a GitException that names the
            // repository.
            throw new GitException("Could not read the status of " + repository + ".", e);
        }
    }

    /** Staged renames, new path to old path, as git status detects them. */
    private static Map<String, String> renames(org.eclipse.jgit.lib.Repository jgit, DirCache index) throws IOException {
        Map<String, String> renames = new HashMap<>();
        // With no HEAD commit yet, resolve gives null and the map stays empty.
        ObjectId head = jgit.resolve("HEAD^{tree}");
        if (head != null) {
            try (TreeWalk walk = new TreeWalk(jgit)) {
                walk.addTree(head);
                walk.addTree(new DirCacheIterator(index));
                walk.setRecursive(true);
                // ANY_DIFF keeps only paths that differ between HEAD and the index, so the
                // detector sees just adds, deletes and modifications.
                walk.setFilter(TreeFilter.ANY_DIFF);
                RenameDetector detector = new RenameDetector(jgit);
                detector.addAll(DiffEntry.scan(walk));
                // Only RENAME results are kept; other change types, copies among them, are
                // dropped.
                for (DiffEntry diff : detector.compute()) {
                    if (diff.getChangeType() == DiffEntry.ChangeType.RENAME) {
                        renames.put(diff.getNewPath(), diff.getOldPath());
                    }
                }
            }
        }
        return renames;
    }

    public StatusFile getStatusFile() {
        return statusFile;
    }

    public FileState getState() {
        return state;
    }

    @Nullable
    public IndexState getIndexState() {
        return indexState;
    }

    @Nullable
    public WorkTreeState getWorkTreeState() {
        return workTreeState;
    }

    public RevisionState getRevisionState() {
        return revisionState;
    }

    @Nullable
    public FilePath getSubmodule() {
        return submodule;
    }
}
