/*
 * Wraps an SWT table whose rows keep the listed objects as data and show the label provider's
 * text. The listener runs after each user selection and after selectFirst. Set the label provider
 * before setItems, because a row's text is computed only when the row is made. Single selection is
 * built on a multi-select table by narrowing the selection in the event handler.
 */
package norterex;

import java.util.List;
import java.util.function.Function;

import lombok.Getter;
import lombok.Setter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.Nullable;

/**
 * A table of objects, one row each as the label provider names it, to select from; the listener hears of changes.
 */
public final class SelectionTable {
    @Getter
    private final Table table;
    @Setter
    private Function<Object, String> labelProvider = String::valueOf;
    @Setter
    private @Nullable Runnable selectionListener;
    private boolean single;

    public SelectionTable(boolean checkable, Composite parent) {
        table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | (checkable ? SWT.CHECK : 0));
        table.addListener(SWT.Selection, e -> {
            // In single mode, any extra selected rows are cleared by keeping only the row this
            // event is about.
            if (single && table.getSelectionCount() > 1) {
                table.setSelection(table.indexOf((TableItem) e.item));
            }
            selectionChanged();
        });
    }

    public void setSingleSelection() {
        single = true;
    }

    public void setPreferredSize(int rows, int width) {
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The height is counted in rows: for example, 10 rows of 20-pixel items ask for 200
        // pixels.
        data.heightHint = rows * table.getItemHeight();
        data.widthHint = width;
        table.setLayoutData(data);
    }

    public void setItems(List<?> items) {
        table.removeAll();
        for (Object item : items) {
            TableItem row = new TableItem(table, SWT.NONE);
            row.setText(labelProvider.apply(item));
            row.setData(item);
        }
    }

    public void selectFirst() {
        if (table.getItemCount() > 0) {
            table.setSelection(0);
        }
        selectionChanged();
    }

    public @Nullable Object getSelection() {
        // With several rows selected, only the first selected row's object is returned.
        return table.getSelectionCount() > 0 ? table.getSelection()[0].getData() : null;
    }

    private void selectionChanged() {
        if (selectionListener != null) {
            selectionListener.run();
        }
    }
}
