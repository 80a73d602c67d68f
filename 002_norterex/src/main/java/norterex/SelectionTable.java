package norterex;

import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table of objects, one row each, labelled by a label provider, from which the user selects.
 */
public final class SelectionTable {

    /**
     * @param checkable whether the rows carry check boxes
     */
    public SelectionTable(boolean checkable, @NotNull Composite parent) {
        this.table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | (checkable ? SWT.CHECK : 0));
        table.addListener(SWT.Selection, e -> {
            if (single && table.getSelectionCount() > 1) {
                table.setSelection(table.indexOf((TableItem) e.item));
            }
            if (listener != null) {
                listener.run();
            }
        });
    }

    /**
     * Lets at most one row be selected.
     */
    public void setSingleSelection() {
        single = true;
    }

    public void setLabelProvider(@NotNull Function<Object, String> labelProvider) {
        this.labelProvider = labelProvider;
    }

    /**
     * Asks the layout for room for the given number of rows and width in pixels.
     */
    public void setPreferredSize(int rows, int width) {
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = rows * table.getItemHeight() + table.getHeaderHeight();
        data.widthHint = width;
        table.setLayoutData(data);
    }

    public void setItems(@NotNull List<?> items) {
        table.removeAll();
        for (Object item : items) {
            final TableItem row = new TableItem(table, SWT.NONE);
            row.setText(labelProvider.apply(item));
            row.setData(item);
        }
    }

    /**
     * @param listener told whenever the selection changes
     */
    public void setSelectionListener(@Nullable Runnable listener) {
        this.listener = listener;
    }

    public void selectFirst() {
        if (table.getItemCount() > 0) {
            table.setSelection(0);
        }
        if (listener != null) {
            listener.run();
        }
    }

    /**
     * @return the object of the first selected row, or null when none is selected
     */
    @Nullable
    public Object getSelection() {
        return table.getSelectionCount() > 0 ? table.getSelection()[0].getData() : null;
    }

    @NotNull
    public Table getTable() {
        return table;
    }

    private final Table table;
    private Function<Object, String> labelProvider = String::valueOf;
    @Nullable
    private Runnable listener;
    private boolean single;
}
