/*
 * Reads the two sides of a compare into DiffSide values, and provides the line splitting and line
 * diffing the compare uses. compute reads each side fully through read. read decodes the bytes
 * with the side's charset, turns binary content into a one-line description and records the
 * line-ending style. lines and diff work on text independently of compute.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the two sides of a compare, and finds the lines that differ (java-diff-utils).
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class DiffComputer {

    /**
     * Reads both sides; a side that cannot be read is reported in {@code context} and compared as empty.
     */
    @NotNull
    public static DiffComputer compute(@NotNull ContentSource left, @NotNull ContentSource right, @NotNull Charset leftCharset,
                                       @NotNull Charset rightCharset, @Nullable CompareOptions options, @NotNull RepoContext context) {
        // When line endings are ignored, each side's CRLF and CR become LF before comparing. The
        // recorded line ending is still taken from the text before that replacement.
        final boolean alike = options != null && options.isIgnoreLineEndings();
        return new DiffComputer(read(left, leftCharset, alike, context), read(right, rightCharset, alike, context));
    }

    /**
     * @return the lines of {@code text}, each with its separator (CRLF, LF or CR)
     */
    @NotNull
    public static List<String> lines(@NotNull String text) {
        // Splits after every LF and after any CR not followed by LF, so "a\r\nb\rc" gives
        // ["a\r\n", "b\r", "c"] and no separator is lost. A trailing separator yields no empty
        // last line.
        return text.isEmpty() ? List.of() : List.of(text.split("(?<=\n)|(?<=\r)(?!\n)"));
    }

    /**
     * @param ignoreTrailing compare the lines without the whitespace at their end, separators included
     */
    @NotNull
    public static List<AbstractDelta<String>> diff(@NotNull List<String> left, @NotNull List<String> right, boolean ignoreTrailing) {
        // With ignoreTrailing, "x  \n" and "x\r\n" compare equal, because stripTrailing also
        // removes the separators.
        return DiffUtils.diff(left, right, ignoreTrailing
                ? (a, b) -> a.stripTrailing().equals(b.stripTrailing()) : String::equals).getDeltas();
    }

    @NotNull
    private static DiffSide read(@NotNull ContentSource source, @NotNull Charset charset, boolean alike, @NotNull RepoContext context) {
        byte[] bytes;
        try (InputStream input = source.openStream()) {
            bytes = input.readAllBytes();
        } catch (IOException e) {
            MessageBuilder.create("sgCompareFileUnreadable", context.getShell(), "A file of the compare could not be read.",
                    String.valueOf(e.getMessage()), false, context).show(NotificationKind.ERROR);
            bytes = new byte[0];
        }
        for (byte b : bytes) {
            // A single zero byte anywhere makes the whole side binary. Its content then becomes a
            // description such as "Binary content, 1024 bytes", and its line ending is always LF.
            if (b == 0) {
                return new DiffSide("Binary content, " + bytes.length + " bytes", true, LineEnding.LF);
            }
        }
        final String text = new String(bytes, charset);
        return new DiffSide(alike ? text.replace("\r\n", "\n").replace('\r', '\n') : text, false, lineEnding(text));
    }

    @NotNull
    private static LineEnding lineEnding(@NotNull String text) {
        // Removing every CRLF leaves only lone CR and LF characters. For "a\r\nb\n" the rest is
        // "ab\n", which is shorter and still holds an LF, so the result is MIXED. "a\r\nb\r\n"
        // gives CRLF, and text with only LF or no separator gives LF.
        final String rest = text.replace("\r\n", "");
        final boolean crlf = rest.length() < text.length();
        if (rest.indexOf('\r') >= 0 || crlf && rest.indexOf('\n') >= 0) {
            return LineEnding.MIXED;
        }
        return crlf ? LineEnding.CRLF : LineEnding.LF;
    }

    @NotNull
    private final DiffSide left;
    @NotNull
    private final DiffSide right;
}
