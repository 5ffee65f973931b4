package com.solretec.common.module.enumMgr.service;

import com.solretec.common.util.pojo.EnumBean;
import com.solretec.common.module.enumMgr.pojo.EnumTransformData;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnum;
import com.solretec.common.base.service.BaseService;

import java.util.List;
import java.util.Map;

/**
 * @description: 枚举管理服务<br>
 */
public interface EnumMgrService extends BaseService<TWhsEnum, Long> {
  /**
   * Results are cached under key alone, so each distinct filter set in e needs its own key.
   */
  public Page<TWhsEnum> findEnumList(Map e, String key);

  /**
   * Clears every entry of the enum cache whatever key is passed, and returns 1.
   */
  public int cleanEnum(String key);

  /**
   * Returns one map per enum column with its module, its name and the count of matching values.
   */
  public List findModuleEnumMenuList(Map map);

  /**
   * Returns one map per enum column with the enabled enum rows that share its module and Chinese
   * name.
   */
  public List viewModuleEnum(Map map);

  /**
   * 获取关联的枚举信息
   * @param tblName 表名及列名
   * @param relName  关联的表名及列名
   * @param relVal   关联表的值
   * @return  枚举值
   */
  public List<EnumBean> getRelEnum(String tblName, String relName, Integer[] relVal);

  /**
   * 转换枚举
   * 枚举字段的定义参考@EnumTrans
   * @param target 目标
   */
  public Object transformEnum(Object target);

  /**
   * 转换枚举, 只转换 @EnumTrans 的 scenes 含指定场景(或未配置场景)的字段
   * @param target 目标
   * @param scenes 场景
   */
  public Object transformEnumScenes(Object target, String... scenes);

  /**
   * 转换枚举, 排除指定的值字段
   * @param target 目标
   * @param excludeValFieldNames 要排除的值字段名
   */
  public Object transformEnumExclude(Object target, String... excludeValFieldNames);

  /**
   * 转换枚举, 只转换指定的值字段
   * @param target 目标
   * @param includeValFieldNames 要包含的值字段名
   */
  public Object transformEnumInclude(Object target, String... includeValFieldNames);

  /**
   * 转换枚举
   * @param target 目标
   * @param enumDatas 枚举信息
   */
  public Object transformEnum(Object target,List<EnumTransformData> enumDatas);

  /**
   * 分组分页查询
   *
   * @param pageable 分页参数
   * @param option   sqlTemp条件语句
   * @return Page<TWhsEnum>分页数据
   */
  Page<TWhsEnum> findGroupPage(Pageable pageable, String option);

  /**
   * 按表名、列名、中文名分组分页查询
   *
   * @param pageable 分页参数
   * @param option   sqlTemp条件语句
   * @return Page<TWhsEnum>分页数据
   */
  Page<TWhsEnum> findGroup2Page(Pageable pageable, String option);


}
