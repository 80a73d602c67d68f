/*
 * Declares a boolean setting, on by default, that enables Garbage Collector in advanced mode.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class GcAdvancedProp
        extends com.miratra.q.core.prop.@QPropDescB(key = "standard.actions.advanced.gc", def = true, desc = "Set this option to `true` to activate 'Garbage Collector' in the advanced mode.") BoolProp {
}
