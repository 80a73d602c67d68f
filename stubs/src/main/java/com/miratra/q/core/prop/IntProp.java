/*
 * Stand-in for the outside settings framework com.miratra.q.core.prop, which no registry serves.
 * Only the members the project calls are here.
 */
package com.miratra.q.core.prop;

/**
 * An integer setting described by the {@link QPropDescI} on the subclass's supertype.
 */
public abstract class IntProp {

    /**
     * The value configured for the key, else the default.
     */
    public int getValue() {
        final QPropDescI desc = PropDescs.find(getClass(), QPropDescI.class);
        final String value = PropDescs.configured(desc.key());
        return value != null ? Integer.parseInt(value.trim()) : desc.def();
    }
}
