package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers on repositories.
 */
public final class RepositoryUtil {

    private RepositoryUtil() {
    }

    /**
     * @return whether both are the same repository on disk, even when opened twice
     */
    public static boolean isSameRepository(@NotNull Repository first, @NotNull Repository second) {
        return first == second || first.getJGit().getDirectory().toPath().normalize()
                .equals(second.getJGit().getDirectory().toPath().normalize());
    }
}
