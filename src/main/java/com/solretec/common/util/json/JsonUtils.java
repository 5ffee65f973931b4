/*
 * Static JSON conversion using the ObjectMapper bean from the Spring context, fetched on first use
 * and then reused, so the context must be up before the first call. Both directions wrap failures
 * in IllegalArgumentException. The exception is toObject, which hands back unparsable text as-is
 * when the target type accepts a String.
 */
package com.solretec.common.util.json;

import com.solretec.common.util.spring.SpringUtils;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 工具, 使用程序的 ObjectMapper(只序列化标注 @JsonProperty 的成员)
 */
public class JsonUtils {

	private static ObjectMapper objectMapper;

	private JsonUtils() {
	}

	public static String toJson(Object value) {
		try {
			return getObjectMapper().writeValueAsString(value);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 解析 JSON; 不是 JSON 的文本在目标类型可接收字符串时原样返回
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toObject(String json, Class<T> valueType) {
		try {
			return getObjectMapper().readValue(json, valueType);
		} catch (JsonProcessingException e) {
			// isAssignableFrom holds for both String and Object. So toObject("hello",
			// String.class) returns "hello" instead of failing, while the same text with
			// Integer.class throws.
			if (valueType.isAssignableFrom(String.class)) {
				return (T) json;
			}
			throw new IllegalArgumentException(e);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static ObjectMapper getObjectMapper() {
		if (objectMapper == null) {
			objectMapper = SpringUtils.getBean(ObjectMapper.class);
		}
		return objectMapper;
	}
}
