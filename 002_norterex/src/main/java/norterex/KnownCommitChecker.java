package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks whether a commit is known to a comparer.
 */
interface KnownCommitChecker {

    /**
     * Test whether the given commit belongs to the known commits.
     */
    void assertKnown(@NotNull Revision revision);
}
