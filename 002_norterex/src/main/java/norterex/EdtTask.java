package norterex;

/**
 * Work to run on the user-interface thread, usually what a background job hands back.
 */
@FunctionalInterface
public interface EdtTask {

    void runInEdt(RepoContext context);
}
