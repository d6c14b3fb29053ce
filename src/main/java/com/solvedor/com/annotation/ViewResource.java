/*
 * Attaches a required layout resource id to a class, kept at runtime and inherited by subclasses
 * so it can be read by reflection; layoutId has no default.
 */
package com.solvedor.com.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to provide resources info for Activity class.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ViewResource {
    int layoutId();
}
