package norterex;

import java.io.IOException;

import lombok.Getter;

/**
 * A file is not text, so it cannot be shown line by line; the reason tells why.
 */
@Getter
public class NoTextFileException extends IOException {
    private final String reason;

    public NoTextFileException(String message, String reason) {
        super(message);
        this.reason = reason;
    }
}
