package norterex;

/**
 * Told whether a view has changes not yet saved, to mark its title.
 */
public interface ChangeListener {

    void updateTitle(boolean changesPending);
}
