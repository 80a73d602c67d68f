/*
 * Builds an SWT ToolBar by walking a ToolbarBuilder's entries in order and looking each one up in
 * the registry. A Task becomes a push button that runs it, and a SubtitleLabel becomes a label
 * hosted in a separator item. Keys with neither registered add nothing.
 */
package norterex;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * Creates a toolbar from a builder's entries: a button per registered task, a label for a subtitle.
 */
public final class ToolbarFactory {

    private ToolbarFactory() {
    }

    @NotNull
    public static Control create(@NotNull ToolbarBuilder builder, @NotNull Map<String, Object> registry, @NotNull Shell shell) {
        final ToolBar bar = new ToolBar(shell, SWT.FLAT | SWT.RIGHT);
        boolean afterItem = false;
        for (Object entry : builder.getEntries()) {
            final Object action = registry.get(entry);
            if (entry instanceof Boolean always) {
                // afterItem is true only when an item was added since the start or the last
                // separator, so [false, a, false, false, b] yields a, separator, b. A true
                // separator shows even when afterItem is false.
                if (afterItem || always) {
                    new ToolItem(bar, SWT.SEPARATOR);
                }
                afterItem = false;
            } else if (action instanceof Task task) {
                final ToolItem item = new ToolItem(bar, SWT.PUSH);
                item.setText(task.getLabel());
                item.setToolTipText(task.getDescription());
                item.addListener(SWT.Selection, e -> task.run());
                afterItem = true;
            } else if (action instanceof SubtitleLabel subtitle) {
                final ToolItem item = new ToolItem(bar, SWT.SEPARATOR);
                final Label label = new Label(bar, SWT.NONE);
                label.setText(subtitle.getText());
                // The separator item is sized to the label's preferred width so the whole subtitle
                // fits.
                item.setWidth(label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
                item.setControl(label);
                afterItem = true;
            }
        }
        return bar;
    }
}
