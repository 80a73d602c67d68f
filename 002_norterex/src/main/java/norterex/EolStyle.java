package norterex;

/**
 * The line endings git's checkout writes for a text file.
 */
public enum EolStyle {
    LF,
    CRLF
}
