package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the commit a submodule's working tree has checked out.
 */
public final class RevisionProvider {

    /** The submodule's HEAD commit, or null where it is not checked out. */
    @Nullable
    public Revision getRevision(Repository repository, FilePath submodule) throws IOException {
        try (org.eclipse.jgit.lib.Repository sub = SubmoduleWalk.getSubmoduleRepository(repository.getJGit(), submodule.getPath())) {
            ObjectId head = sub != null ? sub.resolve("HEAD") : null;
            return head != null ? new Revision(head) : null;
        }
    }
}
