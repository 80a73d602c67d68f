/*
 * Declares a boolean setting, on by default, that enables Toggle Assume Unchanged and Toggle Skip
 * Working Tree in advanced mode.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class FileStatesAdvancedProp
        extends com.miratra.q.core.prop.@QPropDescB(key = "standard.actions.advanced.fileStates", def = true, desc = "Set this option to `true` to activate 'Toggle Assume Unchanged' and 'Toggle Skip Working Tree' commands in the advanced mode.") BoolProp {
}
