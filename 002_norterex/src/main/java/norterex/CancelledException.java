/*
 * Signals a stopped task as a checked exception; throwIfCancelled polls a Cancellable once and
 * throws when it reports cancellation.
 */
package norterex;

/**
 * A task stopped because it was cancelled.
 */
public final class CancelledException extends Exception {

    public CancelledException() {
        super("cancelled");
    }

    public static void throwIfCancelled(Cancellable cancellable) throws CancelledException {
        if (cancellable.isCancelled()) {
            throw new CancelledException();
        }
    }
}
