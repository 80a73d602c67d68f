package norterex;

import java.util.Map;

import lombok.Getter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window's actions by key and the resources they use; its tasks run from keys from initialize() until dispose().
 */
public abstract class PanelBase {

    protected PanelBase(@NotNull Map<String, Object> registry, @NotNull Resources resources) {
        this.registry = registry;
        this.resources = resources;
    }

    public final void register(@NotNull String key, @NotNull Object action) {
        registry.put(key, action);
    }

    public final void initialize() {
        open = true;
    }

    /**
     * @return whether a task registered under {@code key} ran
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

    @Getter
    @NotNull
    private final Map<String, Object> registry;
    @Getter
    @NotNull
    private final Resources resources;
    private boolean open;
}
