/*
 * Tab-navigation settings for a class, readable by reflection at runtime and inherited by
 * subclasses: whether tabs are enabled (default true) and which tab id is active (default 0).
 */
package com.solvedor.com.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to provide tab navigation info for Activity class.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TabNavigation {
    boolean enabled() default true;
    int activeTabId() default 0;
}
