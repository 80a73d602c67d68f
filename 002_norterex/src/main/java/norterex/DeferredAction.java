package norterex;

/**
 * The name the compare code uses for an {@link EdtTask}: an action run later on the user-interface thread.
 */
@FunctionalInterface
public interface DeferredAction extends EdtTask {
}
