package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A stored version of a file: the index, HEAD, or a commit.
 */
public final class FileVersion {

    public static final FileVersion INDEX = new FileVersion(null, "Index");
    public static final FileVersion HEAD = new FileVersion(null, "HEAD");

    @NotNull
    public static FileVersion commit(@NotNull Revision commit) {
        return new FileVersion(commit, commit.abbreviate());
    }

    private FileVersion(@Nullable Revision commit, @NotNull String displayName) {
        this.commit = commit;
        this.displayName = displayName;
    }

    /**
     * @return the commit, or null for the index and HEAD
     */
    @Nullable
    public Revision getCommit() {
        return commit;
    }

    @NotNull
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof FileVersion && commit != null && commit.equals(((FileVersion) o).commit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(commit, displayName);
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Nullable
    private final Revision commit;
    private final String displayName;
}
