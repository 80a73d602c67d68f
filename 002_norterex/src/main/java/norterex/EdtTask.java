package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Work to run on the user-interface thread, usually what a background job hands back.
 */
@FunctionalInterface
public interface EdtTask {

    void runInEdt(@NotNull RepoContext context);
}
