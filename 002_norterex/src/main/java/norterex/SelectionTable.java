package norterex;

import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.Nullable;

/**
 * A table of objects, one row each, labelled by a label provider, from which the user selects.
 */
public final class SelectionTable {
    private final Table table;
    private Function<Object, String> labelProvider = String::valueOf;
    private @Nullable Runnable listener;
    private boolean single;

    /** @param checkable whether the rows carry check boxes */
    public SelectionTable(boolean checkable, Composite parent) {
        table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | (checkable ? SWT.CHECK : 0));
        table.addListener(SWT.Selection, e -> {
            if (single && table.getSelectionCount() > 1) {
                table.setSelection(table.indexOf((TableItem) e.item));
            }
            selectionChanged();
        });
    }

    /** Lets at most one row be selected. */
    public void setSingleSelection() {
        single = true;
    }

    public void setLabelProvider(Function<Object, String> labelProvider) {
        this.labelProvider = labelProvider;
    }

    /** Asks for room for that many rows and that width in pixels. */
    public void setPreferredSize(int rows, int width) {
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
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

    /** @param listener told whenever the selection changes */
    public void setSelectionListener(@Nullable Runnable listener) {
        this.listener = listener;
    }

    public void selectFirst() {
        if (table.getItemCount() > 0) {
            table.setSelection(0);
        }
        selectionChanged();
    }

    /** The object of the first selected row, or null. */
    public @Nullable Object getSelection() {
        return table.getSelectionCount() > 0 ? table.getSelection()[0].getData() : null;
    }

    public Table getTable() {
        return table;
    }

    private void selectionChanged() {
        if (listener != null) {
            listener.run();
        }
    }
}
