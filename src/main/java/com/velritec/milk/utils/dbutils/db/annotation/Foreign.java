/*
 * Runtime field annotation whose foreign element is required, while column falls back to the empty
 * string when left out.
 */
package com.velritec.milk.utils.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Foreign foreign = "json"
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Foreign {
    String column() default "";
    String foreign();

}
