package norterex;

/**
 * A case the code does not handle was reached; a programming error.
 */
public class UnexpectedCaseException extends RuntimeException {
}
