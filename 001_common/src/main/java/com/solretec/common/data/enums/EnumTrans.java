package com.solretec.common.data.enums;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: EnumTrans
 * @Description: 枚举转换
 */
@Documented
@Inherited
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EnumTrans {
    /**
     * 枚举实体名称
     */
    String tableName();

    /**
     * 枚举列名称
     */
    String colName();

    /**
     * 对应的值
     */
    String valueField() default "";

    /**
     * 对应的名称
     */
    String nameField() default "";
}
