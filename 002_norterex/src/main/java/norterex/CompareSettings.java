package norterex;

import com.miratra.q.core.prop.BoolProp;
import com.miratra.q.core.prop.QPropDescB;
import org.jetbrains.annotations.NotNull;

/**
 * The settings of the compare and merge windows: how differences are marked, the answers the user
 * gave to confirmations, and the Conflict Solver's and Index Editor's own settings.
 */
public final class CompareSettings {

    /**
     * @return whether the Conflict Solver marks the changed part inside changed lines
     */
    @NotNull
    public BoolProp getMergeSettings() {
        return mergeSettings;
    }

    /**
     * @return whether the Index Editor marks the changed part inside changed lines
     */
    @NotNull
    public BoolProp getIndexEditorSettings() {
        return indexEditorSettings;
    }

    /**
     * @return the colours and inner-line highlighter differences are marked with
     */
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

    static final class MergeInnerLine extends @QPropDescB(key = "compare.merge.innerLine", def = true,
            desc = "Mark the changed part inside changed lines in the Conflict Solver.") BoolProp {
    }

    static final class IndexEditorInnerLine extends @QPropDescB(key = "compare.indexEditor.innerLine", def = true,
            desc = "Mark the changed part inside changed lines in the Index Editor.") BoolProp {
    }

    private final BoolProp mergeSettings = new MergeInnerLine();
    private final BoolProp indexEditorSettings = new IndexEditorInnerLine();
    private final DiffFactory diffSettings = new DiffFactory();
    private final SettingsStore confirmations = new SettingsStore();
}
