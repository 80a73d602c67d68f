package norterex;

/** A started process could not be run to its end, e.g. it was cancelled. */
public class ProcessException extends Exception {

    public ProcessException(String message) {
        super(message);
    }
}
