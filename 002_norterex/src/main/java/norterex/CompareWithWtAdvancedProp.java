/*
 * Declares a boolean setting, on by default, that enables Compare with Working Tree.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class CompareWithWtAdvancedProp
        extends com.miratra.q.core.prop.@QPropDescB(key = "standard.actions.advanced.compareWithWt", def = true, desc = "Set this option to `true` to activate 'Compare with Working Tree'.") BoolProp {
}
