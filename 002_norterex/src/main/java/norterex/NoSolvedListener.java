package norterex;

/**
 * The solved listener of a window that solves no conflict (base changes, index editor): it tells nobody.
 */
public final class NoSolvedListener extends ConflictSolvedListener {
    public static final NoSolvedListener INSTANCE = new NoSolvedListener();

    private NoSolvedListener() {
        super(null, null);
    }
}
