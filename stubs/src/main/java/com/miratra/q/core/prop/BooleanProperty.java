/*
 * Stand-in for the outside settings framework com.miratra.q.core.prop, which no registry serves.
 * Only the members the project calls are here.
 */
package com.miratra.q.core.prop;

/**
 * A boolean setting.
 */
public abstract class BooleanProperty extends BoolProp {
}
