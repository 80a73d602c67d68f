package norterex;

/**
 * How a diff tool is chosen when several match.
 */
public interface DiffToolSettings {

    /**
     * @return whether the user picks the tool when more than one matches the compared files
     */
    boolean isAskForTool();
}
