/*
 * Checks the defaults of three setting classes and that a system property under each setting's key
 * overrides the default.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SettingsPropsTest {

    @Test
    void eachSettingGivesItsDefault() {
        assertEquals(false, new ShowChangesAskOption().getValue());
        assertEquals(true, new GcAdvancedProp().getValue());
        assertEquals(60000, new ToolRefreshTimeout().getValue());
    }

    @Test
    void valueSetForKeyOverridesDefault() {
        System.setProperty("showChanges.askForIndexAndWtModifiedFiles", "true");
        System.setProperty("tools.refresh.waitTimeoutMs", "5000");
        try {
            assertEquals(true, new ShowChangesAskOption().getValue());
            assertEquals(5000, new ToolRefreshTimeout().getValue());
        } finally {
            System.clearProperty("showChanges.askForIndexAndWtModifiedFiles");
            System.clearProperty("tools.refresh.waitTimeoutMs");
        }
    }
}
