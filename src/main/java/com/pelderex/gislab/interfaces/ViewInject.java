/*
 * Annotation retained at runtime and allowed only on fields, so reflection can read its int value,
 * which is 0 when omitted.
 */
package com.pelderex.gislab.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description: 注解解析view界面
 */

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)

public @interface ViewInject {

    public int value() default 0;
}
