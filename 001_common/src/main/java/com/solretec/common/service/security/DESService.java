package com.solretec.common.service.security;

/**
 * Service - DES加密/解密
 * 
 */
public interface DESService {

	/**
	 * DES加密
	 * 
	 * @param strIn
	 *            明文
	 * @return 密文
	 */
	String encrypt(String strIn);

	/**
	 * DES解密
	 * 
	 * @param strIn
	 *            密文
	 * @return 明文
	 */
	String decrypt(String strIn);

}
