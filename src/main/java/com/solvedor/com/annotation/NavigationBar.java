/*
 * Attaches a title string to a class, kept at runtime so it can be read by reflection and
 * inherited by subclasses; the title defaults to empty.
 */
package com.solvedor.com.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to provide navigation info for Activity class.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface NavigationBar {
    String title() default "";
}
