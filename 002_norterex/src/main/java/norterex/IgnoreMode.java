package norterex;

/**
 * How a side's lines are compared: exactly, or with the whitespace characters at their end (the line separator
 * included) ignored.
 */
public enum IgnoreMode {
    NONE,
    CHARACTERS
}
