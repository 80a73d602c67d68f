package norterex;

import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/**
 * Makes what a compare view marks differences with: the default colours and the inner-line highlighter.
 */
public class DiffFactory implements AdapterSource {

    @NotNull
    public DiffStyle getDefaults() {
        return new DiffStyle(new RGB(220, 232, 255), new RGB(160, 195, 255));
    }

    @Override
    @NotNull
    public Highlighter.Factory getHighlighterFactory() {
        return (leftPath, rightPath) -> Highlighter.COMMON_ENDS;
    }
}
