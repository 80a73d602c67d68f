package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;

/**
 * A repository's object store, as an operation reads it.
 */
public record GitRepository(ObjectReader objectStore) {

    public ObjectReader getObjectStore() {
        return objectStore;
    }

    /** The best common ancestors of two commits, as {@code git merge-base --all}; empty for unrelated ones. */
    public static List<Revision> findMergeBases(Revision first, Revision second, ObjectReader objectStore, ProgressMonitor progress)
            throws IOException {
        progress.setTask("Finding merge bases");
        try (RevWalk walk = new RevWalk(objectStore)) {
            walk.setRevFilter(RevFilter.MERGE_BASE);
            walk.markStart(walk.parseCommit(first.getObjectId()));
            walk.markStart(walk.parseCommit(second.getObjectId()));
            List<Revision> bases = new ArrayList<>();
            for (RevCommit commit : walk) {
                bases.add(new Revision(commit));
            }
            return bases;
        }
    }
}
