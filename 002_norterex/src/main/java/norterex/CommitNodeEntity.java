package norterex;

import lombok.Getter;

import org.jetbrains.annotations.NotNull;

/**
 * One line of a file version and its source: the commit, line index and text it comes from, with that commit's
 * author, time (ms) and message. An unchanged line is the same entity in the parent's node and the child's, so a
 * later change of the source shows in every version holding the line.
 */
@Getter
public final class CommitNodeEntity {

    CommitNodeEntity(@NotNull EntityHistory history, @NotNull CommitLocation location, int lineIndex, @NotNull String text,
                     @NotNull String author, long time, @NotNull String message) {
        this.history = history;
        setSource(location, lineIndex, text, author, time, message);
    }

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
