/*
 * Declares a boolean setting, on by default, that enables the Edit Git Config action.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class EditConfigAdvancedProp
        extends com.miratra.q.core.prop.@QPropDescB(key = "standard.actions.advanced.editConfig", def = true, desc = "Set this option to `true` to activate 'Edit Git Config'.") BoolProp {
}
