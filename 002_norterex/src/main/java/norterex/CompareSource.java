package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Where a compare side's content comes from: the index, HEAD, the working tree, or a commit.
 */
public record CompareSource(@Nullable Revision commit, String name) {
    public static final CompareSource INDEX = new CompareSource(null, "index");
    public static final CompareSource HEAD = new CompareSource(null, "HEAD");
    public static final CompareSource WORKING_TREE = new CompareSource(null, "working tree");

    public static CompareSource commit(Revision commit) {
        return new CompareSource(commit, "commit " + commit.abbreviate());
    }

    @Nullable
    public Revision getCommit() {
        return commit;
    }

    @Override
    public String toString() {
        return name;
    }
}
