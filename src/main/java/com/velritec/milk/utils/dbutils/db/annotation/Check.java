/*
 * Runtime field annotation that carries a SQL CHECK-style condition string in value, like the age
 * range in its example.
 */
package com.velritec.milk.utils.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * check(" age >= 0 AND age <= 200")
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Check {
    String value();
}
