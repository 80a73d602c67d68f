package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SettingsPropsTest {

    @Test
    void eachSettingGivesItsDefault() {
        final Map<com.miratra.q.core.prop.BoolProp, Boolean> defaults = Map.ofEntries(
                Map.entry(new ShowChangesAskOption(), false), Map.entry(new AddTagAdvancedProp(), true),
                Map.entry(new BisectAdvancedProp(), true), Map.entry(new CleanAdvancedProp(), false),
                Map.entry(new CompareWithWtAdvancedProp(), true), Map.entry(new EditConfigAdvancedProp(), true),
                Map.entry(new FileStatesAdvancedProp(), true), Map.entry(new GcAdvancedProp(), true),
                Map.entry(new HelpFindAdvancedProp(), true), Map.entry(new ResetAdvancedProp(), true),
                Map.entry(new StashAdvancedProp(), true));
        defaults.forEach((prop, def) -> assertEquals(def, prop.getValue(), prop.getClass().getSimpleName()));
        assertEquals(60000, new ToolRefreshTimeout().getValue());
    }

    @Test
    void valueSetForKeyOverridesDefault() {
        System.setProperty("showChanges.askForIndexAndWtModifiedFiles", "true");
        System.setProperty("standard.actions.advanced.gc", "false");
        System.setProperty("tools.refresh.waitTimeoutMs", "5000");
        try {
            assertEquals(true, new ShowChangesAskOption().getValue());
            assertEquals(false, new GcAdvancedProp().getValue());
            assertEquals(5000, new ToolRefreshTimeout().getValue());
        } finally {
            System.clearProperty("showChanges.askForIndexAndWtModifiedFiles");
            System.clearProperty("standard.actions.advanced.gc");
            System.clearProperty("tools.refresh.waitTimeoutMs");
        }
    }
}
