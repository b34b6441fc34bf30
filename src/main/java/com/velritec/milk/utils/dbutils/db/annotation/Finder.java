/*
 * Runtime field annotation that pairs a valueColumn with a targetColumn; neither has a default, so
 * every use must give both.
 */
package com.velritec.milk.utils.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 查询方式定义
 * <p>@Finder(valueColumn = "id", targetColumn = "userId")</p>
 * <p>private int id;</p>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Finder {
    String targetColumn();

    String valueColumn();
}
