/*
 * Runtime exception that carries an error key, a display text, placeholder arguments and a warn or
 * error type. Its factories take one of two paths: the errInfo ones fill "{n}" placeholders into
 * the text at once, while the errKey ones keep the key and raw arguments without filling any text.
 * getMessage folds the key and text into the standard message for logs.
 */
package com.solretec.common.module.exception.pojo;

import com.solretec.common.base.pojo.message.MessageConstants;
import com.solretec.common.util.lang.ArrayUtil;
import com.solretec.common.util.lang.StringUtil;

import java.util.Objects;
import java.util.regex.Matcher;

/**
 * 
 * @Description 异常基类
 * @ClassName BaseException
 */
public class BaseException extends RuntimeException {
    public static final String EXP_UNKONWN = "EXP.UNKNOWN";

    /** 国际化该异常类型通过该字段定义 */
    private String errKey;

    /** 异常提示, 优先级低于errKey */
    private String errInfo;

    /** 占位符时, 待替换的参数 */
    private Object[] args;

    /** true-开启i18n国际化; false-不开启 */
    private Boolean isEnableI18N = false;
    
    private MessageConstants.Type type;
    
	public MessageConstants.Type getType() {
		return type;
	}

	public void setType(MessageConstants.Type type) {
		this.type = type;
	}

	public String getErrKey() {
        return errKey;
    }

    public void setErrKey(String errKey) {
        this.errKey = errKey;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public BaseException() {
        super();
    }

    public BaseException(String errKey) {
        super(errKey);
        this.errKey = errKey;
    }

    /**
     * 
     * @Title BaseException
     * @Description 构造方法
     * @param errKey 异常码
     * @param args 占位符参数
     */
    public BaseException(String errKey, Object... args) {
        super(errKey);
        this.errKey = errKey;
        this.args = args;
    }

    public BaseException(Throwable cause, String errKey) {
        super(errKey, cause);
        this.errKey = errKey;
    }

    public BaseException(Throwable cause, String errKey, Object... args) {
        super(errKey, cause);
        this.errKey = errKey;
        this.args = args;
    }

    /**
     * 根据异常信息, 生成warn类型异常
     */
    public static BaseException warnByErrInfo(String errInfo, Object... args) {
        return byErrInfo(errInfo, MessageConstants.Type.warn, args);
    }

    /**
     * 根据异常信息, 生成error类型异常
     */
    public static BaseException errorByErrInfo(String errInfo, Object... args) {
        return byErrInfo(errInfo, MessageConstants.Type.error, args);
    }

    /**
     * 根据异常信息生成异常对象
     */
    private static BaseException byErrInfo(String errInfo, MessageConstants.Type type, Object... args) {
        // The exception is built from the unformatted text, so errKey and the base message keep
        // the template while errInfo gets the substituted version.
        BaseException exception = new BaseException(errInfo);
        // Substitution runs only when arguments exist, the text is not blank and it contains
        // "{0}"; a template using only "{1}" is left as is.
        if (ArrayUtil.isNotEmpty(args) && StringUtil.isNotBlank(errInfo) && errInfo.contains("{0}")) {
            for (int i = 0; i < args.length; i++) {
                // Braces are regex-escaped, and quoteReplacement makes "$" or "\" in argument
                // values literal; for example "Order {0} has {1} items" with ("A1", 3) becomes
                // "Order A1 has 3 items", and a null argument becomes "null".
                errInfo = errInfo.replaceAll("\\{" + i + "\\}", Matcher.quoteReplacement(String.valueOf(args[i])));
            }
        }
        exception.setErrInfo(errInfo);
        exception.setArgs(args);
        exception.setType(type);
        return exception;
    }

    /**
     * 根据异常码, 生成warn类型异常
     */
    public static BaseException warn(String errKey, Object... args) {
        return byErrKey(errKey, MessageConstants.Type.warn, args);
    }

    /**
     * 根据异常码, 生成error类型异常
     */
    public static BaseException error(String errKey, Object... args) {
        return byErrKey(errKey, MessageConstants.Type.error, args);
    }

    /**
     * 根据异常码生成异常对象
     */
    private static BaseException byErrKey(String errKey, MessageConstants.Type type, Object... args) {
        // No errInfo is set here, so it stays null and the type is the only extra field filled.
        BaseException exception = new BaseException(errKey, args);
        exception.setType(type);
        return exception;
    }

    @Override
    public String getMessage() {
        // Objects.toString writes "null" for absent fields, so error("E1") yields "E1, errKey: E1,
        // errInfo: null".
        return super.getMessage() + ", errKey: " + Objects.toString(getErrKey()) + ", errInfo: " + Objects.toString(getErrInfo());
    }

}
