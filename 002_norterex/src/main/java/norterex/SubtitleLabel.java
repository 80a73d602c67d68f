package norterex;

import lombok.Getter;
import org.jetbrains.annotations.NotNull;

/**
 * The subtitle of a compare window, naming both sides; shown in its toolbar.
 */
@Getter
public final class SubtitleLabel {

    public SubtitleLabel(@NotNull TextCompareComposite model, @NotNull String left, @NotNull String right, @NotNull RepoContext context) {
        this.text = left + "  \u2194  " + right;
    }

    @NotNull
    private final String text;
}
