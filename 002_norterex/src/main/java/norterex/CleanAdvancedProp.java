/*
 * Declares a boolean setting, off by default, that enables Clean Working Tree.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class CleanAdvancedProp
        extends com.miratra.q.core.prop.@QPropDescB(key = "standard.actions.advanced.clean", def = false, desc = "Set this option to `true` to activate 'Clean Working Tree'.") BoolProp {
}
