package norterex;

/**
 * Something a long task asks whether it should stop.
 */
@FunctionalInterface
public interface Cancellable {
    boolean isCancelled();
}
