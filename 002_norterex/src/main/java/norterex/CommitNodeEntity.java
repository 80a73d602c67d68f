package norterex;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

import org.jetbrains.annotations.NotNull;

/**
 * A line of a file version and its source; an unchanged line is one entity shared by parent and child nodes.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public final class CommitNodeEntity {

    public void setSource(@NotNull CommitLocation location, int lineIndex, @NotNull String text, @NotNull String author,
                          long time, @NotNull String message) {
        sourceLocation = location;
        sourceLineIndex = lineIndex;
        sourceText = text;
        sourceAuthor = author;
        sourceTime = time;
        sourceMessage = message;
    }

    private final EntityHistory history;
    private CommitLocation sourceLocation;
    private int sourceLineIndex;
    private String sourceText;
    private String sourceAuthor;
    private long sourceTime;
    private String sourceMessage;
}
