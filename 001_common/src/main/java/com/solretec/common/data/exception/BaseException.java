/*
 * Defines an unchecked exception that carries either a message key with raw arguments or an
 * already formatted message, plus a warn or error type. The warn and error factories keep the key
 * and arguments for later resolution and leave errInfo unset. The warnByErrInfo and errorByErrInfo
 * factories fill the arguments into the text at once and store the result as errInfo. Only the
 * factories set the type; the constructors leave it null.
 */
package com.solretec.common.data.exception;

import com.solretec.common.data.message.MessageConstants.Type;
import com.solretec.common.util.lang.ArrayUtil;
import com.solretec.common.util.lang.StringUtil;

import java.util.regex.Matcher;

public class BaseException extends RuntimeException {

    public static final String EXP_UNKONWN = "EXP.UNKNOWN";
    private String errKey;
    private String errInfo;
    private Object[] args;
    private Boolean isEnableI18N = false;
    private Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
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


    public static BaseException warnByErrInfo(String errInfo, Object... args) {
        return byErrInfo(errInfo, Type.warn, args);
    }


    public static BaseException errorByErrInfo(String errInfo, Object... args) {
        return byErrInfo(errInfo, Type.error, args);
    }

    /**
     * The text passed in becomes both errKey and the exception message before substitution, so
     * getMessage keeps the raw {n} placeholders and only errInfo holds the filled text.
     */
    private static BaseException byErrInfo(String errInfo, Type type, Object... args) {
        BaseException exception = new BaseException(errInfo);
        if (ArrayUtil.isNotEmpty(args) && StringUtil.isNotBlank(errInfo)) {
            // Substitution runs only when {0} is present; each {i} becomes
            // String.valueOf(args[i]), so "Stock {0} below {1}" with ("A", 5) gives "Stock A below
            // 5", and a null argument prints as null.
            if (errInfo.contains("{0}")) {
                for (int i = 0; i < args.length; i++) {
                    // quoteReplacement keeps any $ or backslash in an argument literal instead of
                    // it being read as a group reference.
                    errInfo = errInfo.replaceAll("\\{" + i + "\\}", Matcher.quoteReplacement(String.valueOf(args[i])));
                }
            }
        }
        exception.setErrInfo(errInfo);
        exception.setArgs(args);
        exception.setType(type);
        return exception;
    }


    public static BaseException warn(String errKey, Object... args) {
        return byErrKey(errKey, Type.warn, args);
    }


    public static BaseException error(String errKey, Object... args) {
        return byErrKey(errKey, Type.error, args);
    }

    private static BaseException byErrKey(String errKey, Type type, Object... args) {
        BaseException exception = new BaseException(errKey, args);
        exception.setType(type);
        return exception;
    }


}
