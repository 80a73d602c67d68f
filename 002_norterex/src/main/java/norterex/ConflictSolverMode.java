package norterex;

/**
 * The mode of the Conflict Solver window: the result is edited and saved.
 */
public class ConflictSolverMode {
    public static final ConflictSolverMode INSTANCE = new ConflictSolverMode();

    ConflictSolverMode() {
    }

    public boolean isEditable() {
        return true;
    }
}
