package norterex;

import java.io.IOException;

/**
 * A file is not text, so it cannot be shown line by line.
 */
public class NoTextFileException extends IOException {

    public NoTextFileException(String message, String reason) {
        super(message);
        this.reason = reason;
    }

    /**
     * @return why the file is not taken as text, e.g. that it holds a NUL byte
     */
    public String getReason() {
        return reason;
    }

    private final String reason;
}
