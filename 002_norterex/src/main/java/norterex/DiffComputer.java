package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the two sides of a compare, and finds the lines that differ (java-diff-utils).
 */
public final class DiffComputer {

    private DiffComputer(@NotNull DiffSide left, @NotNull DiffSide right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Reads both sides; a side that cannot be read is reported in {@code context} and compared as empty.
     */
    @NotNull
    public static DiffComputer compute(@NotNull ContentSource left, @NotNull ContentSource right, @NotNull Charset leftCharset,
                                       @NotNull Charset rightCharset, @Nullable CompareOptions options, @NotNull RepoContext context) {
        final boolean alike = options != null && options.isIgnoreLineEndings();
        return new DiffComputer(read(left, leftCharset, alike, context), read(right, rightCharset, alike, context));
    }

    @NotNull
    public DiffSide getLeft() {
        return left;
    }

    @NotNull
    public DiffSide getRight() {
        return right;
    }

    /**
     * @return the lines of {@code text}, each with its separator (CRLF, LF or CR)
     */
    @NotNull
    public static List<String> lines(@NotNull String text) {
        final List<String> lines = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                lines.add(text.substring(start, i + 1));
                start = i + 1;
            }
        }
        if (start < text.length()) {
            lines.add(text.substring(start));
        }
        return lines;
    }

    /**
     * @param ignoreTrailing compare the lines without the whitespace at their end, separators included
     * @return the changed blocks, in order
     */
    @NotNull
    public static List<AbstractDelta<String>> diff(@NotNull List<String> left, @NotNull List<String> right, boolean ignoreTrailing) {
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
            if (b == 0) {
                return new DiffSide("Binary content, " + bytes.length + " bytes", true, LineEnding.LF);
            }
        }
        final String text = new String(bytes, charset);
        return new DiffSide(alike ? text.replace("\r\n", "\n").replace('\r', '\n') : text, false, lineEnding(text));
    }

    @NotNull
    private static LineEnding lineEnding(@NotNull String text) {
        int crlf = 0, lf = 0, cr = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\r') {
                if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    crlf++;
                    i++;
                } else {
                    cr++;
                }
            } else if (text.charAt(i) == '\n') {
                lf++;
            }
        }
        if (cr > 0 || crlf > 0 && lf > 0) {
            return LineEnding.MIXED;
        }
        return crlf > 0 ? LineEnding.CRLF : LineEnding.LF;
    }

    private final DiffSide left;
    private final DiffSide right;
}
