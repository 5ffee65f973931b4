/*
 * Declares String-in, String-out encrypt and decrypt operations, with no base service.
 */
package com.solretec.common.module.security.service;

/**
 * 描述: 加解密接口
 */
public interface DESService {
    String encrypt(String text);

    String decrypt(String text);
}
