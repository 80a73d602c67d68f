package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.RefDatabase;
import org.jetbrains.annotations.NotNull;

/**
 * The heads of a repository's commit graph: what HEAD and every ref (branches, remote branches, tags) point to.
 */
public final class CommitSource {

    CommitSource(@NotNull Repository repository) {
        this.repository = repository;
    }

    /**
     * Returns the distinct ids the refs point to; a tag may point to a non-commit object, which graph loading skips.
     */
    @NotNull
    public Collection<Revision> getHeads() {
        final RefDatabase refs = repository.getJGit().getRefDatabase();
        try {
            final List<org.eclipse.jgit.lib.Ref> all = new ArrayList<>(refs.getRefs());
            final org.eclipse.jgit.lib.Ref head = refs.exactRef(Constants.HEAD);
            if (head != null) {
                all.add(head);
            }
            final Set<Revision> heads = new LinkedHashSet<>();
            for (org.eclipse.jgit.lib.Ref ref : all) {
                if (ref.getObjectId() != null) {
                    heads.add(new Revision(ref.getObjectId()));
                }
            }
            return heads;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private final Repository repository;
}
