/*
 * Declares a boolean setting, on by default, that enables the Reset Advanced action in advanced
 * mode.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class ResetAdvancedProp
        extends com.miratra.q.core.prop.@QPropDescB(key = "standard.actions.advanced.resetAdvanced", def = true, desc = "Set this option to `true` to activate 'Reset Advanced' in the advanced mode.") BoolProp {
}
