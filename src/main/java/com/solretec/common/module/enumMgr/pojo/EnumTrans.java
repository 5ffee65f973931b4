package com.solretec.common.module.enumMgr.pojo;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参照翻译
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface EnumTrans {
	// Required, with no default, so every use must name a table and a column.
	String tableName();
	String colName();
	// Optional; when left out it reads as an empty string.
	String nameField() default "";
	String valueField() default "";
	// Scenes in which the field is translated; empty means every scene.
	String[] scenes() default {};
}
