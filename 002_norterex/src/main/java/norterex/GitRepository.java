package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.jetbrains.annotations.NotNull;

/**
 * A repository's object store, as an operation reads it.
 */
public final class GitRepository {

    GitRepository(@NotNull ObjectReader objectStore) {
        this.objectStore = objectStore;
    }

    @NotNull
    public ObjectReader getObjectStore() {
        return objectStore;
    }

    /**
     * The best common ancestors of two commits, as {@code git merge-base --all} gives them; empty
     * for unrelated histories.
     */
    @NotNull
    public static List<Revision> findMergeBases(@NotNull Revision first, @NotNull Revision second, @NotNull ObjectReader objectStore,
                                                @NotNull ProgressMonitor progress) throws IOException {
        progress.setTask("Finding merge bases");
        try (RevWalk walk = new RevWalk(objectStore)) {
            walk.setRevFilter(RevFilter.MERGE_BASE);
            walk.markStart(walk.parseCommit(first.getObjectId()));
            walk.markStart(walk.parseCommit(second.getObjectId()));
            final List<Revision> bases = new ArrayList<>();
            for (RevCommit commit : walk) {
                bases.add(new Revision(commit));
            }
            return bases;
        }
    }

    private final ObjectReader objectStore;
}
