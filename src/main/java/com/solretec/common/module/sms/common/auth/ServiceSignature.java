/*
 * Stateless signer obtained through create(). computeSignature encodes key and data as UTF-8,
 * computes the HMAC-SHA1 of data under key, and returns the 20-byte result as Base64, which is
 * always 28 characters ending in one "=".
 */
package com.solretec.common.module.sms.common.auth;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.HmacUtils;

/**
 * 阿里云消息服务(MNS)请求签名: 以 AccessKeySecret 对待签名串做 HMAC-SHA1, 再 Base64 编码
 */
public class ServiceSignature {

	private ServiceSignature() {
	}

	public static ServiceSignature create() {
		return new ServiceSignature();
	}

	public String computeSignature(String key, String data) {
		return Base64.encodeBase64String(HmacUtils.hmacSha1(key.getBytes(StandardCharsets.UTF_8), data.getBytes(StandardCharsets.UTF_8)));
	}
}
