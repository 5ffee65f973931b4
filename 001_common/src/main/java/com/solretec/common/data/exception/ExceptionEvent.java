/*
 * Spring application event whose source must be an ExceptionInfoCfg, so it can be published
 * through the application context.
 */
package com.solretec.common.data.exception;

import com.solretec.common.orm.entity.exception.ExceptionInfoCfg;

import org.springframework.context.ApplicationEvent;

/**
 * @Description: 异常事件
 */
public class ExceptionEvent extends ApplicationEvent {
    public ExceptionEvent(ExceptionInfoCfg source) {
        super(source);
    }
}
