/*
 * Declares a boolean setting, on by default, that enables stash-related operations in advanced
 * mode.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class StashAdvancedProp
        extends com.miratra.q.core.prop.@QPropDescB(key = "standard.actions.advanced.stash", def = true, desc = "Set this option to `true` to activate Stash-related operations in the advanced mode.") BoolProp {
}
