package norterex;

/**
 * Whether the user picks the diff tool when more than one matches the compared files.
 */
public interface DiffToolSettings {
    boolean isAskForTool();
}
