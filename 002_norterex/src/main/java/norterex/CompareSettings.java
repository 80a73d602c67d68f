package norterex;

import com.miratra.q.core.prop.BoolProp;
import com.miratra.q.core.prop.QPropDescB;
import org.jetbrains.annotations.NotNull;

/**
 * The settings of the compare and merge windows: the marking of differences, the confirmations the user answered,
 * and whether the Conflict Solver and the Index Editor mark the changed part inside changed lines.
 */
public final class CompareSettings {

    @NotNull
    public BoolProp getMergeSettings() {
        return mergeSettings;
    }

    @NotNull
    public BoolProp getIndexEditorSettings() {
        return indexEditorSettings;
    }

    @NotNull
    public DiffFactory getDiffSettings() {
        return diffSettings;
    }

    /**
     * @return the confirmations by key; {@code Boolean.TRUE} under a key skips its question
     */
    @NotNull
    public SettingsStore getConfirmations() {
        return confirmations;
    }

    static final class MergeInnerLine extends @QPropDescB(key = "compare.merge.innerLine", def = true) BoolProp {
    }

    static final class IndexEditorInnerLine extends @QPropDescB(key = "compare.indexEditor.innerLine", def = true) BoolProp {
    }

    private final BoolProp mergeSettings = new MergeInnerLine();
    private final BoolProp indexEditorSettings = new IndexEditorInnerLine();
    private final DiffFactory diffSettings = new DiffFactory();
    private final SettingsStore confirmations = new SettingsStore();
}
