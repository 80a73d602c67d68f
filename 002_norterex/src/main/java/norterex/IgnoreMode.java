package norterex;

/**
 * How a side's lines are compared: exactly, or without their trailing whitespace and separator.
 */
public enum IgnoreMode {
    NONE,
    CHARACTERS
}
