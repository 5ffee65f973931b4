/*
 * Unchecked exception that keeps its cause and, when given no message, reuses the cause's message.
 */
package com.solretec.common.util;

/**
 * 运行时异常基类; 未给出信息时沿用原因的信息
 */
public class BaseRuntimeException extends RuntimeException {

	public BaseRuntimeException(Throwable cause, String message) {
		// For example, a cause with message "timeout" and a null message gives "timeout"; if both
		// are null, the message stays null.
		super(message == null && cause != null ? cause.getMessage() : message, cause);
	}
}
