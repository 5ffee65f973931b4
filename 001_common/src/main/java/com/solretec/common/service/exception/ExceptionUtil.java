/*
 * Static helpers that turn a throwable or an error key into its configured ExceptionInfoCfg, or
 * into a Message built from that entry's level, text, params and code. Each call resolves the
 * webExceptionInfoCfgServiceImpl bean from the Spring context, so that context must be started
 * before these methods run.
 */
package com.solretec.common.service.exception;

import com.solretec.common.orm.entity.exception.ExceptionInfoCfg;
import com.solretec.common.util.spring.SpringUtils;
import com.solretec.common.web.Message;

public class ExceptionUtil {
	private static ExceptionInfoCfgService getExceptionInfoCfgService() {
		// The bean is looked up by name on every call, so these static methods need no instance or
		// injected field.
		return (ExceptionInfoCfgService) SpringUtils.getBean("webExceptionInfoCfgServiceImpl");
	}
	public static ExceptionInfoCfg getExceptionInfoCfg(Throwable throwable) {
		ExceptionInfoCfgService service = getExceptionInfoCfgService();
		ExceptionInfoCfg infoCfg = service.getByException(throwable);
		return infoCfg;
	}
	
	public static ExceptionInfoCfg getExceptionInfoCfg(String errkey) {
		ExceptionInfoCfg infoCfg = getExceptionInfoCfgService().getByErrKey(errkey);
		return infoCfg;
	}
	
	public static Message getMessageByExp(Throwable throwable) {
		ExceptionInfoCfg infoCfg = getExceptionInfoCfg(throwable); 
		// The Message takes level, text and params from the entry, and the error code is set
		// separately because the constructor does not take it.
		Message message = new Message(infoCfg.getErrLevel(), infoCfg.getErrInfo(), infoCfg.getParams());
		message.setErrorCode(infoCfg.getErrCode());
		return  message;
	}
	
	public static Message getMessageByExpName(String name) {
		ExceptionInfoCfg infoCfg = getExceptionInfoCfg(name);
		Message message = new Message(infoCfg.getErrLevel(), infoCfg.getErrInfo(), infoCfg.getParams());
		message.setErrorCode(infoCfg.getErrCode());
		return  message;		
	}
}
