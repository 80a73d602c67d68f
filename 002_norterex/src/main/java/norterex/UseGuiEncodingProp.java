package norterex;

import com.miratra.q.core.prop.QPropDescB;

/**
 * Defaults to true: blame decodes files with {@code gui.encoding}.
 */
class UseGuiEncodingProp
        extends com.miratra.q.core.prop.@QPropDescB(key = "blame.useGuiEncoding", def = true, desc = "Set this option to `false` to decode blamed files as UTF-8 instead of the repository's `gui.encoding`.") BoolProp {
}
