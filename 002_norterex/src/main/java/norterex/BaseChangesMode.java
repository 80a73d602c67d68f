package norterex;

/**
 * The mode of the Base Changes view: what each side changed against the common base, read-only.
 */
public final class BaseChangesMode extends ConflictSolverMode {
    public static final BaseChangesMode INSTANCE = new BaseChangesMode();

    private BaseChangesMode() {
    }

    @Override
    public boolean isEditable() {
        return false;
    }
}
