package norterex;

/** Work done on an open stream of a version's content, which the content's owner closes afterwards. */
public interface StreamFunction<S, R> {

    R apply(S stream) throws ContentReadException, ContentAccessException;
}
