package norterex;

/**
 * Receives the name of the step a long operation is at.
 */
public interface ProgressMonitor {

    ProgressMonitor NONE = task -> { };

    void setTask(String task);
}
