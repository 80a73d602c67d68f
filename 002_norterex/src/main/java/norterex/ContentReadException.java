package norterex;

import java.io.IOException;

/** Reading a version's content failed part way. */
public class ContentReadException extends IOException {

    public ContentReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
