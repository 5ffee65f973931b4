/*
 * HTML-escapes text bound through this editor and stores null for input that fails the not-blank
 * check.
 */
package com.solretec.common.web.spring.editor;

import com.solretec.common.util.lang.StringUtil;

import java.beans.PropertyEditorSupport;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * <p>标题: XSSPropertyEditorSupport</p>
 * <p>描述: 针对xss进行的过滤转化</p>
 *
 */
public class XSSPropertyEditorSupport extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        Object obj = getValue();
        // A null value reads back as an empty string.
        return Objects.toString(obj, "");
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        if (StringUtil.isNotBlank(text))
        {
            // For example, "<b>" is stored as "&lt;b&gt;".
            text = StringEscapeUtils.escapeHtml4(text);
            setValue(text);
        }
        else
        {
            setValue(null);
        }

    }
}
