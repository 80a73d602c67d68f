/*
 * Stand-in for the outside settings framework com.miratra.q.core.prop, which no registry serves.
 * Only the members the project calls are here.
 */
package com.miratra.q.core.prop;

/**
 * A boolean setting described by the {@link QPropDescB} on the subclass's supertype.
 */
public abstract class BoolProp {

    /**
     * The value configured for the key, else the default.
     */
    public boolean getValue() {
        final QPropDescB desc = PropDescs.find(getClass(), QPropDescB.class);
        final String value = PropDescs.configured(desc.key());
        return value != null ? Boolean.parseBoolean(value.trim()) : desc.def();
    }
}
