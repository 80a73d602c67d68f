package norterex;

/**
 * What a running background job can ask of its runner.
 */
public interface JobContext {

    boolean isCancelled();
}
