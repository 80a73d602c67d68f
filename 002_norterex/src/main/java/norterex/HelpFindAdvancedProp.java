/*
 * Declares a boolean setting, on by default, that enables Help Find Command and Find Object.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class HelpFindAdvancedProp
        extends com.miratra.q.core.prop.@QPropDescB(key = "standard.actions.advanced.helpFind", def = true, desc = "Set this option to `true` to activate 'Help | Find Command' and 'Help | Find Object'.") BoolProp {
}
