package norterex;

import lombok.RequiredArgsConstructor;

import org.eclipse.jgit.lib.EmptyProgressMonitor;

/**
 * Lets JGit's long operations ask a {@link Cancellable} whether to stop.
 */
@RequiredArgsConstructor
public final class CancellableAdapter extends EmptyProgressMonitor {

    @Override
    public boolean isCancelled() {
        return cancellable.isCancelled();
    }

    private final Cancellable cancellable;
}
