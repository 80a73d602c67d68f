package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a compare side's content comes from: the index, HEAD, the working tree, or a commit.
 */
public final class CompareSource {

    public static final CompareSource INDEX = new CompareSource(null, "index");
    public static final CompareSource HEAD = new CompareSource(null, "HEAD");
    public static final CompareSource WORKING_TREE = new CompareSource(null, "working tree");

    @NotNull
    public static CompareSource commit(@NotNull Revision commit) {
        return new CompareSource(commit, "commit " + commit.abbreviate());
    }

    private CompareSource(@Nullable Revision commit, @NotNull String name) {
        this.commit = commit;
        this.name = name;
    }

    /**
     * @return the commit, or null for the index, HEAD and the working tree
     */
    @Nullable
    public Revision getCommit() {
        return commit;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof CompareSource && commit != null && commit.equals(((CompareSource) o).commit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(commit, name);
    }

    @Override
    public String toString() {
        return name;
    }

    @Nullable
    private final Revision commit;
    private final String name;
}
