package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the name of the step a long operation is at.
 */
public interface ProgressMonitor {

    ProgressMonitor NONE = task -> {
    };

    void setTask(@NotNull String task);
}
