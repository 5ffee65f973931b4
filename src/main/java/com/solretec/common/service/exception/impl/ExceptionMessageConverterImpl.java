/*
 * Maps any throwable and any error name to one generic error Message built from the same message
 * key.
 */
package com.solretec.common.service.exception.impl;

import com.solretec.common.service.exception.ExceptionMessageConverter;
import com.solretec.common.web.Message;

public class ExceptionMessageConverterImpl implements
		ExceptionMessageConverter {

	@Override
	public Message throwable2Message(Throwable throwable) {
		// The throwable is ignored, so the caller gets no detail about its cause.
		return Message.error("common.message.error");
	}

	@Override
	public Message errorName2Message(String errorName) {
		return Message.error("common.message.error");
	}

}
