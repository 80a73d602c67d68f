package norterex;

/**
 * The mode of the Conflict Solver window: the result is edited and saved.
 */
public class ConflictSolverMode {
    public static final ConflictSolverMode INSTANCE = new ConflictSolverMode();

    ConflictSolverMode() {
    }

    /**
     * @return whether the middle text may be edited and saved
     */
    public boolean isEditable() {
        return true;
    }
}
