package norterex;

import com.miratra.q.core.prop.QPropDescB;

/**
 * Defaults to true: blame decodes file contents with the repository's {@code gui.encoding}; false means UTF-8.
 */
class UseGuiEncodingProp
        extends com.miratra.q.core.prop.@QPropDescB(key = "blame.useGuiEncoding", def = true, desc = "Set this option to `false` to decode blamed files as UTF-8 instead of the repository's `gui.encoding`.") BoolProp {
}
