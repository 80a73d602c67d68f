package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window's actions by key and the resources they use. Its tasks run from keys while the window is open (from
 * {@link #initialize()} until {@link #dispose()}).
 */
public abstract class PanelBase {

    protected PanelBase(@NotNull Map<String, Object> registry, @NotNull Resources resources) {
        this.registry = registry;
        this.resources = resources;
    }

    public final void register(@NotNull String key, @NotNull Object action) {
        registry.put(key, action);
    }

    @NotNull
    public final Map<String, Object> getRegistry() {
        return registry;
    }

    @NotNull
    public final Resources getResources() {
        return resources;
    }

    public final void initialize() {
        open = true;
    }

    /**
     * Runs the task registered under {@code key}, if there is one and the window is open.
     *
     * @return whether a task ran
     */
    public final boolean run(@Nullable String key) {
        if (open && key != null && registry.get(key) instanceof Task task) {
            task.run();
            return true;
        }
        return false;
    }

    public void dispose() {
        open = false;
        resources.dispose();
    }

    private final Map<String, Object> registry;
    private final Resources resources;
    private boolean open;
}
