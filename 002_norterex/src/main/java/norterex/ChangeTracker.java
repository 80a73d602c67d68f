package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Turns a burst of edits of a compare model into one recompare when the event loop is free; none while disabled.
 */
public final class ChangeTracker {

    @NotNull
    public Listener createListener(@NotNull Consumer<Event> onChange, @NotNull Composite container) {
        return event -> {
            if (disabled || pending) {
                return;
            }
            pending = true;
            container.getDisplay().asyncExec(() -> {
                if (pending && !container.isDisposed()) {
                    pending = false;
                    onChange.accept(event);
                }
            });
        };
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * The model shows the current content: a recompare still waiting is not needed.
     */
    public void update(@NotNull TextCompareComposite model) {
        pending = false;
    }

    private boolean disabled;
    private boolean pending;
}
