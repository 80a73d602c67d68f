/*
 * Wraps one side's StyledText and tells program loads apart from user edits. load sets a loading
 * flag around setText, so the modify listener ignores that change. Any other modification sets
 * modified, runs the onEdit callback, then runs the optional edit listener.
 */
package norterex;

import lombok.Getter;
import lombok.Setter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a compare: a text widget; an edit by the user marks it modified, tells the model, then the listener.
 */
public final class DiffTextPane {

    DiffTextPane(@NotNull StyledText text, @NotNull Runnable onEdit) {
        this.text = text;
        text.addListener(SWT.Modify, e -> {
            if (!loading) {
                modified = true;
                onEdit.run();
                if (editListener != null) {
                    editListener.run();
                }
            }
        });
    }

    @NotNull
    public StyledText getControl() {
        return text;
    }

    @NotNull
    public String getText() {
        return text.getText();
    }

    public void setEditable(boolean editable) {
        text.setEditable(editable);
    }

    /**
     * Shows {@code content}, unmodified.
     */
    void load(@NotNull String content, boolean keepPosition) {
        // Identical text leaves the widget untouched, including its scroll position, but modified
        // is still cleared.
        if (!content.equals(text.getText())) {
            final int top = text.getTopIndex();
            // setText fires its modify event while this flag is set, so the event does not count
            // as an edit.
            loading = true;
            text.setText(content);
            loading = false;
            if (keepPosition) {
                text.setTopIndex(top);
            }
        }
        modified = false;
    }

    private final StyledText text;
    @Setter
    @Nullable
    private Runnable editListener;
    @Getter
    @Setter
    private boolean modified;
    private boolean loading;
}
