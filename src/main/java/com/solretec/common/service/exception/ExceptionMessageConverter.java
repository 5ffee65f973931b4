/*
 * Contract for turning a thrown error or an error name into a Message.
 */
package com.solretec.common.service.exception;

import com.solretec.common.web.Message;

public interface ExceptionMessageConverter {
	Message throwable2Message(Throwable throwable);
	
	Message errorName2Message(String errorName);
}
