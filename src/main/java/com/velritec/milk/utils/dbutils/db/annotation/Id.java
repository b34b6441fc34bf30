/*
 * Runtime field annotation that marks the primary-key field, with an optional column name that
 * defaults to the empty string.
 */
package com.velritec.milk.utils.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表主键标记<br/>
 * <p>@Id(column = "_id")</p>
 * <p>private int id;</p>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}
