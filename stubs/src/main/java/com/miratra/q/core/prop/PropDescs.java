/*
 * Stand-in for the outside settings framework com.miratra.q.core.prop, which no registry serves.
 * Only the members the project calls are here.
 */
package com.miratra.q.core.prop;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedType;

/**
 * Finds the description annotation a setting class puts on its supertype.
 */
final class PropDescs {

    private PropDescs() {
    }

    static <A extends Annotation> A find(Class<?> type, Class<A> annotationType) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            final AnnotatedType supertype = current.getAnnotatedSuperclass();
            final A annotation = supertype != null ? supertype.getAnnotation(annotationType) : null;
            if (annotation != null) {
                return annotation;
            }
        }
        throw new IllegalStateException(type.getName() + " has no @" + annotationType.getSimpleName());
    }

    /**
     * The value configured for the key (a system property of that name), or null.
     */
    static String configured(String key) {
        return System.getProperty(key);
    }
}
