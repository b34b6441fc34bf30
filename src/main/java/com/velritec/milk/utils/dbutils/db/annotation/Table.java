package com.velritec.milk.utils.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名标记<br/>
 * <p>@Table(name = "tab_user")</p>
 * <p>public class User{}</p>
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /**
     * 表名
     */
    String name() default "";

    /**
     * 执行在内部创建表后的事件
     */
    String execAfterTableCreated() default "";
}
