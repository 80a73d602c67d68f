package norterex;

/**
 * Helpers on repositories.
 */
public final class RepositoryUtil {

    /** Whether both are the same repository on disk, even when opened twice. */
    public static boolean isSameRepository(Repository first, Repository second) {
        return first.getJGit().getDirectory().toPath().normalize().equals(second.getJGit().getDirectory().toPath().normalize());
    }
}
