/*
 * Declares a boolean setting, on by default, that enables Add Tag in advanced mode.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class AddTagAdvancedProp
        extends com.miratra.q.core.prop.@QPropDescB(key = "standard.actions.advanced.addTag", def = true, desc = "Set this option to `true` to activate 'Add Tag' in the advanced mode.") BoolProp {
}
