package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the read-only text widgets of a compare's panes with the preferred tab width.
 */
public final class TextCompareOptionsFactory {

    public TextCompareOptionsFactory(int tabWidth) {
        this.tabWidth = tabWidth;
    }

    @NotNull
    public StyledText createText(@NotNull Composite parent) {
        final StyledText text = new StyledText(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        text.setEditable(false);
        text.setTabs(tabWidth);
        return text;
    }

    private final int tabWidth;
}
