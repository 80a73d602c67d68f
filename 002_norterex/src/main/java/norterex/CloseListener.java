package norterex;

/**
 * Told when a window closes.
 */
public interface CloseListener {

    void onClose();
}
