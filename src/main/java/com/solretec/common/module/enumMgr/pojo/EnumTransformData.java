/*
 * Immutable holder for one field's enum translation setting. It names the enum table and column to
 * look up, the property that holds the code, the property that receives the name, and the scenes
 * the setting applies to.
 */
package com.solretec.common.module.enumMgr.pojo;

/**
 * 一个字段的枚举翻译配置, 由 @EnumTrans 读出
 */
public class EnumTransformData {

	/** 枚举表名 */
	private final String tableName;

	/** 枚举列名 */
	private final String colName;

	/** 保存枚举值的属性 */
	private final String valField;

	/** 保存枚举名称的属性 */
	private final String nameField;

	/** 适用场景, 空为所有场景 */
	private final String[] scenes;

	public EnumTransformData(String tableName, String colName, String valField, String nameField, String[] scenes) {
		this.tableName = tableName;
		this.colName = colName;
		this.valField = valField;
		this.nameField = nameField;
		this.scenes = scenes;
	}

	public String getTableName() {
		return tableName;
	}

	public String getColName() {
		return colName;
	}

	public String getValField() {
		return valField;
	}

	public String getNameField() {
		return nameField;
	}

	/**
	 * Returns the array given to the constructor. Per the field note, an empty array means every
	 * scene.
	 */
	public String[] getScenes() {
		return scenes;
	}
}
