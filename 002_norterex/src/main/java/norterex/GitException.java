package norterex;

/**
 * A git operation failed; the message tells the user what.
 */
public class GitException extends Exception {

    public GitException(String message) {
        super(message);
    }

    public GitException(String message, Throwable cause) {
        super(message, cause);
    }

    public GitException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
