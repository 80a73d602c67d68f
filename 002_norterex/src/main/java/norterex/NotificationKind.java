package norterex;

/**
 * The kind of a message to the user: a notice, or an error.
 */
public enum NotificationKind {
    DEFAULT,
    ERROR
}
