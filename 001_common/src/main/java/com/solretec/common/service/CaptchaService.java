package com.solretec.common.service;

import java.awt.image.BufferedImage;

/**
 * The same captchaId ties the image from buildImage to the answer that isValid checks.
 */
public interface CaptchaService {
    /**
     * 生成图形验证码
     *
     * @param captchaId 图形验证码id
     * @return 图形验证码
     */
    BufferedImage buildImage(String captchaId);

    /**
     * 验证验证码
     *
     * @param captchaId 验证码id
     * @param captcha 验证码
     * @return 用户输入结果是否有效
     */
    boolean isValid(String captchaId, String captcha);

    /**
     * 获取验证码id
     *
     * @return 验证码id
     */
    String getCaptchaId();
}
