package com.solretec.common.base.service;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;

import java.io.Serializable;
import java.util.List;

/**
 * Generic CRUD contract keyed by ID. In BaseServiceImpl, findList with no ids returns an empty
 * list without querying. The String varargs of update(T, String...) are names of properties not to
 * copy, added to id, createDate and modifyDate. delete(ID...) ignores a null array. All write
 * methods run in the class-level transaction.
 */
public interface BaseService<T, ID extends Serializable> {
  /**
   * Get entity class
   *
   * @return entity class
   */
  public Class<T> getEntityClass();

  /**
   * 按id查询
   *
   * @param id id
   * @return 实体
   */
  public T find(ID id);

  /**
   * 查找
   *
   * @return 全部数据
   */
  public List<T> findAll();

  /**
   * 查找
   *
   * @param ids ids
   * @return 查询出来的数据
   */
  public List<T> findList(ID... ids);

  /**
   * 查找
   *
   * @param first   首条索引
   * @param filters 过滤器
   * @param orders  排序
   * @return 查询出来的数据
   */
  public List<T> findList(Integer first,
                          List<Filter> filters,
                          List<Order> orders);

  /**
   * 查找
   *
   * @param first      首条索引
   * @param count      数据的条数
   * @param filters    过滤器
   * @param orderTypes 排序
   * @return 查询出来的数据
   */
  public List<T> findList(Integer first,
                          Integer count,
                          List<Filter> filters,
                          List<Order> orderTypes);

  /**
   * 查找
   *
   * @param pageable 分页参数
   * @return Page<T>
   */
  public Page<T> findPage(Pageable pageable);

  /**
   * 查找总数
   *
   * @return 总数
   */
  public long count();

  /**
   * 查找总数
   *
   * @param filters 筛选
   * @return 总数
   */
  public long count(Filter... filters);

    /**
     * 判断是否存在
     *
     * @param id ID
     * @return 是否存在
     */
    public boolean exists(ID id);

    /**
     * 判断是否存在
     *
     * @param filters 筛选
     * @return 是否存在
     */
  public boolean exists(Filter... filters);

  /**
   * 保存
   *
   * @param entity 实体
   */
  public T save(T entity);

  /**
   * 保存或更新
   *
   * @param entities 列表
   */
  public void saveOrUpdate(List<T> entities);

  /**
   * 保存或更新
   *
   * @param entity 实体
   */
  public void saveOrUpdate(T entity);

  /**
   * 更新
   *
   * @param entity 实体
   * @return 实体
   */
  public T update(T entity);

  /**
   * 更新
   *
   * @param entity     实体
   * @param properties 属性字段
   * @return 实体
   */
  public T update(T entity, String... properties);

  /**
   * 删除
   *
   * @param id id
   */
  public void delete(ID id);

  /**
   * 删除
   *
   * @param ids ids
   */
  public void delete(ID... ids);

  /**
   * 删除
   *
   * @param entity 实体
   */
  public void delete(T entity);

  /**
   * 删除全部
   */
  public void deleteAll();
}
