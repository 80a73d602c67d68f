package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A stored version of a file: the index, HEAD, or a commit.
 */
public record FileVersion(@Nullable Revision commit, String displayName) {
    public static final FileVersion INDEX = new FileVersion(null, "Index");
    public static final FileVersion HEAD = new FileVersion(null, "HEAD");

    public static FileVersion commit(Revision commit) {
        return new FileVersion(commit, commit.abbreviate());
    }

    @Nullable
    public Revision getCommit() {
        return commit;
    }

    public String getDisplayName() {
        return displayName;
    }
}
