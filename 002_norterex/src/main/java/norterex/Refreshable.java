package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Told which settings keys changed.
 */
public interface Refreshable {

    void event(@NotNull Set changes);
}
