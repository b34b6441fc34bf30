/*
 * Runtime field annotation that gives a field a column name and a default value, both empty
 * strings when left out.
 */
package com.velritec.milk.utils.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>@Column(column = "_id", defaultValue = "default")</p>
 * <p>private int id;</p>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column() default "";

    String defaultValue() default "";
}
