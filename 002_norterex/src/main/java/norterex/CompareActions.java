package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions of a compare window: the keys of its entries, a registry for each panel, the action run on showing.
 */
public final class CompareActions {

    public static final String TASK = "task";
    public static final String RELOAD = "reload";
    public static final String SUBTITLE = "subtitle";

    /**
     * @param showAction key of the action run when the window shows
     */
    public CompareActions(@Nullable String showAction) {
        this.showAction = showAction;
    }

    @NotNull
    public Map<String, Object> createRegistry() {
        return new LinkedHashMap<>();
    }

    /**
     * Runs the show action unless the window of {@code event} is closed.
     */
    public void perform(@NotNull Map<String, Object> registry, @NotNull ActionEvent event) {
        if (!event.getShell().isDisposed() && registry.get(showAction) instanceof Task task) {
            task.run();
        }
    }

    @Nullable
    private final String showAction;
}
