/*
 * Contract for drawing a captcha image for an id and checking an answer against it.
 */
package com.solretec.common.service.validator;

import java.awt.image.BufferedImage;

public interface CaptchaService {
	BufferedImage buildImage(String captchaId);
	
	boolean isValid(String captchaId, String captcha);
	
	String getCaptchaId();
}
