package com.solretec.common.service.enumMgr;

import com.solretec.common.data.EnumBean;
import com.solretec.common.data.enums.EnumTransformData;
import com.solretec.common.data.search.Page;
import com.solretec.common.data.search.Pageable;
import com.solretec.common.orm.entity.enumMgr.TWhsEnum;
import com.solretec.common.service.BaseService;

import java.util.List;
import java.util.Map;

/**
 * @description: 枚举管理服务<br>
 */
public interface EnumMgrService extends BaseService<TWhsEnum, Long> {
  public Page<TWhsEnum> findEnumList(Map e, String key);

  public int cleanEnum(String key);

  public List findModuleEnumMenuList(Map map);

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
  public void transformEnum(Object target);

  /**
   * 转换枚举
   * @param target 目标
   * @param enumDatas 枚举信息
   */
  public void transformEnum(Object target,List<EnumTransformData> enumDatas);

  /**
   * 分组分页查询
   *
   * @param pageable 分页参数
   * @param option   sqlTemp条件语句
   * @return Page<TWhsEnum>分页数据
   */
  Page<TWhsEnum> findGroupPage(Pageable pageable, String option);


}
