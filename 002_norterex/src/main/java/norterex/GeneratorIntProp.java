package norterex;

import com.miratra.q.core.prop.QPropDescI;

/**
 * Default 50, the similarity git itself takes for a rename.
 */
class GeneratorIntProp
        extends com.miratra.q.core.prop.@QPropDescI(key = "blame.renameScore", def = 50, desc = "The minimum similarity (in percent) for a file to count as renamed or copied when blame follows its history.") IntProp {
}
