package norterex;

import org.eclipse.jgit.lib.EmptyProgressMonitor;
import org.jetbrains.annotations.NotNull;

/**
 * Lets JGit's long operations ask a {@link Cancellable} whether to stop.
 */
public final class CancellableAdapter extends EmptyProgressMonitor {

    public CancellableAdapter(@NotNull Cancellable cancellable) {
        this.cancellable = cancellable;
    }

    @Override
    public boolean isCancelled() {
        return cancellable.isCancelled();
    }

    private final Cancellable cancellable;
}
