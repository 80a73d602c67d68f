package norterex;

/** How a message dialog shows its parts. */
public enum DialogOption {
    /** The details are shown apart from the message, in a text that can be copied. */
    dialogFutherInformation
}
