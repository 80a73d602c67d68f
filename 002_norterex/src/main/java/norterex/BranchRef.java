package norterex;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

/**
 * A local branch, named by its short name (for example {@code main} for {@code refs/heads/main}).
 */
public final class BranchRef implements Ref {

    public BranchRef(@NotNull String branchName) {
        this.branchName = branchName;
    }

    @NotNull
    public String getBranchName() {
        return branchName;
    }

    @NotNull
    @Override
    public String getName() {
        return Constants.R_HEADS + branchName;
    }

    @Override
    public String toString() {
        return "branch '" + branchName + "'";
    }

    private final String branchName;
}
