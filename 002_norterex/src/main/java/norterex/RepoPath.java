package norterex;

import lombok.EqualsAndHashCode;

import org.jetbrains.annotations.NotNull;

/**
 * A '/'-separated path relative to a repository's root, which is the empty path.
 */
@EqualsAndHashCode
public final class RepoPath {

    private RepoPath(@NotNull String path) {
        this.path = path;
    }

    @NotNull
    public static RepoPath of(@NotNull String path) {
        return new RepoPath(path.replace('\\', '/'));
    }

    public boolean isRoot() {
        return path.isEmpty();
    }

    @NotNull
    public String asString() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }

    private final String path;
}
