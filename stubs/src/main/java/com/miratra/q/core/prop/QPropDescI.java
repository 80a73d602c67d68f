/*
 * Stand-in for the outside settings framework com.miratra.q.core.prop, which no registry serves.
 * Only the members the project calls are here.
 */
package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes an integer setting: its key, default and description.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE_USE)
public @interface QPropDescI {
    String key();

    int def();

    String desc() default "";
}
