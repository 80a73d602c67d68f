/*
 * Declares a boolean setting, on by default, that enables the Bisect command in advanced mode.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class BisectAdvancedProp
        extends com.miratra.q.core.prop.@QPropDescB(key = "standard.actions.advanced.bisect", def = true, desc = "Set this option to `true` to activate 'Bisect' command in the advanced mode.") BoolProp {
}
