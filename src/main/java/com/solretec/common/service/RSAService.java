package com.solretec.common.service;

import java.security.interfaces.RSAPublicKey;
import java.util.Map;

/**
 * @description: 非对称加密密码<br>
 */
public interface RSAService {

  /**
   * 生成密钥
   *
   * @return 密钥
   */
  public RSAPublicKey generateKey();

  /**
   * 获取公钥的系数和指数
   *
   * @param rsaPublicKey 公钥
   * @return 公钥的系数和指数 (Map for modulus and exponent)
   */
  public Map getModulusAndExponent(RSAPublicKey rsaPublicKey);

  /**
   * 获取公钥的系数和指数 (Exponent)
   *
   * @return 公钥的系数和指数 (Map for modulus and exponent)
   */
  public Map getModulusAndExponent();

  /**
   * 移除私钥
   */
  public void removePrivateKey();

  /**
   * 解密参数
   *
   * @param parameter 加密的参数
   * @return 解密后数据
   */
  public String decryptParameter(String parameter);
}
