package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The entries of a toolbar: action keys, and separators (a Boolean: whether it stays where no item precedes it).
 */
public final class ToolbarBuilder {

    public void add(@NotNull String key) {
        entries.add(key);
    }

    public void separator(boolean always) {
        entries.add(always);
    }

    @NotNull
    List<Object> getEntries() {
        return entries;
    }

    private final List<Object> entries = new ArrayList<>();
}
