package com.solretec.common.base.service.security;

import com.solretec.common.base.repository.entity.BaseUserEntity;

/**
 * @description: 用户服务接口<br>
 */
public interface BaseUserService {

  /**
   * 用户名是否存在
   *
   * @param username 用户名
   * @return 是否存在
   */
  public boolean usernameExists(String username);

  /**
   * 按用户名查询BaseUserEntity
   *
   * @param username 用户名字
   * @return type的数据
   */
    public <T extends BaseUserEntity> T findByUsername(String username);

  /**
   * 按账号查询BaseUserEntity
   *
   * @param account 账号
   * @return type的数据
   */
    public <T extends BaseUserEntity> T findByAccount(String account);

  /**
   * 获取当前用户
   *
   * @return 当前用户
   */
    public <T extends BaseUserEntity> T getCurrent();

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public String getCurrentUsername();
}
