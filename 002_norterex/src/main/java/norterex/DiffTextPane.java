package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a compare: a text widget whose changed lines are marked; editable where a task saves it. An edit by
 * the user marks it modified, tells the model, then the edit listener.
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

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setEditable(boolean editable) {
        text.setEditable(editable);
    }

    public void setEditListener(@Nullable Runnable editListener) {
        this.editListener = editListener;
    }

    /**
     * Shows {@code content} in place of the text, unmodified; keeps the scroll position if asked.
     */
    void load(@NotNull String content, boolean keepPosition) {
        if (!content.equals(text.getText())) {
            final int top = text.getTopIndex();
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
    @Nullable
    private Runnable editListener;
    private boolean modified;
    private boolean loading;
}
