/*
 * Sends SMS through an Aliyun message-queue topic. The numbers, template code and JSON variables
 * are packed into a DirectSMS JSON block inside an XML message, which RestTemplate POSTs to host
 * plus /topics/{topic}/messages. Before the post, addHeaders adds the version and date headers and
 * an MNS authorization header; getSignature computes its signature, with help from sortHeader and
 * safeGetHeader, from those headers and the resource path. The response is not parsed; the request
 * XML and response text go into one Log row through saveLog.
 */
package com.solretec.common.module.sms.service.impl;

import com.solretec.common.module.sms.common.auth.ServiceSignature;
import com.solretec.common.module.sms.pojo.PlatformEnum;
import com.solretec.common.util.collections.CollectionUtil;
import com.solretec.common.util.json.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * <p>
 * Description: 阿里云消息手机短信服务实现类
 * </p>
 *
 */
@Service("commonModuleAliYunMessageSmsServiceImpl")
public class AliYunMessageSmsServiceImpl extends AbstractAliYunSmsService {
    private Logger LOG = LoggerFactory.getLogger(AliYunMessageSmsServiceImpl.class);
    @Resource(name = "restTemplate")
    private RestTemplate restTemplate;

    @Value("${config.common.module.sms.aliyun.host:''}")
    private String host;

    /**
     * With the default topic, getCanonicalizedResource yields
     * /topics/sms.topic-cn-hangzhou/messages, which is both the URL path and the resource in the
     * signed string.
     */
    @Value("${config.common.module.sms.aliyun.topic:sms.topic-cn-hangzhou}")
    private String topic;

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTopic() {
        return this.topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getCanonicalizedResource() {
        return "/topics/" + this.getTopic() + "/messages";
    }

    protected PlatformEnum getPlatformEnum() {
        return PlatformEnum.aliyun_message_sms;
    }

    protected void sendSms(String toPhoneNumber, String content, String smsSceneEnum) {
        List<String> phoneNumbers = Arrays.asList(toPhoneNumber);
        this.sendSms(phoneNumbers, content, smsSceneEnum);
    }

    /**
     * The scene argument serves as the template code and content as the JSON of template
     * variables, matching checkParams' parameter order. The log row keeps the content JSON in its
     * code field and the list's toString as the phone number.
     */
    protected void sendSms(List<String> phoneNumbers, String content, String smsSceneEnum) {
        super.checkParams(phoneNumbers, smsSceneEnum, content);
        String requestXml = this.builderXML(phoneNumbers, content, smsSceneEnum);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_XML);
        // addHeaders replaces the content type with text/xml;charset=UTF-8, the same value
        // getSignature hardcodes into the signed string, so the sent header and the signature
        // agree.
        this.addHeaders(headers);
        HttpEntity<?> request = new HttpEntity(requestXml, headers);
        String httpResult = this.restTemplate.postForObject(this.getHost() + this.getCanonicalizedResource(), request, String.class);
        LOG.debug("\n\r" + requestXml + "\n\r" + httpResult);
        super.saveLog(phoneNumbers.toString(), "请求内容：" + requestXml + ",    响应内容：" + httpResult, smsSceneEnum, content);
    }

    private void addHeaders(HttpHeaders headers) {
        headers.add("x-mns-version", "2015-06-06");
        headers.set("content-type", "text/xml;charset=UTF-8");
        // The date is RFC 822 style in GMT with the US locale, so day and month names are English.
        // It must be added before the authorization line, since getSignature reads it back from
        // the headers and the authorization header itself is not yet present when signing.
        SimpleDateFormat rfc822DateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        rfc822DateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        headers.add("date", rfc822DateFormat.format(new Date()));
        headers.add("authorization", "MNS " + this.getAccessKeyId() + ":" + this.getSignature(headers, this.getCanonicalizedResource(), this.getAccessKeySecret()));
    }

    /**
     * Every number gets the same variable map parsed from content. For phones p1 and p2 and
     * content {"code":"1"}, SmsParams becomes a JSON string like
     * {"p1":{"code":"1"},"p2":{"code":"1"}}. That string is nested inside the DirectSMS JSON,
     * which sits as text between the DirectSMS tags.
     */
    private String builderXML(final List<String> phones, String content, final String smsSceneEnum) {
        final Map<String, Map<String, String>> smsParams = new HashMap<String, Map<String, String>>() {
        	{
                for (String phone : phones) {
                    this.put(phone, JsonUtils.toObject(content, Map.class));
                }
        	}};
        Map<String, String> directSMS = new HashMap<String, String>() {
            {
                this.put("FreeSignName", AliYunMessageSmsServiceImpl.this.getSignName());
                this.put("TemplateCode", smsSceneEnum);
                this.put("SmsParams", JsonUtils.toJson(smsParams));
                this.put("Type", "multiContent");
            }
        };
        String jsondirectSMS = JsonUtils.toJson(directSMS);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>" + "<Message xmlns=\"http://mns.aliyuncs.com/doc/v1\">" + "<MessageBody>sms-message</MessageBody>" + "<MessageAttributes>" + "<DirectSMS>" + jsondirectSMS + "</DirectSMS>" + "</MessageAttributes>" + "</Message>";
        return xml;
    }


    protected Object handleParams(List<String> toPhoneNumber, String content) {
        return null;
    }

    protected void analysisResult(String result, List<String> toPhoneNumber, String content, String smsSceneEnum) throws UnsupportedEncodingException, DocumentException {
    }

    /**
     * Copies each header's first value into a TreeMap so keys come out in ascending string order.
     * x-mns- names are lower-cased for the canonical form; other names are kept as they are.
     */
    private static Map<String, String> sortHeader(HttpHeaders headers) {
        Map<String, String> tmpHeaders = new TreeMap<>();
        Set<String> keySet = headers.keySet();

        for (String key : keySet) {
            if (key.toLowerCase().startsWith("x-mns-")) {
                tmpHeaders.put(key.toLowerCase(), CollectionUtil.getFirst(headers.get(key)));
            } else {
                tmpHeaders.put(key, CollectionUtil.getFirst(headers.get(key)));
            }
        }

        return tmpHeaders;
    }

    /**
     * Builds the string to sign as POST, Content-MD5, content type and Date, then every x-mns-
     * header as name:value plus newline, then the resource. With only the version header it reads
     * POST\n\ntext/xml;charset=UTF-8\n{date}\nx-mns-version:2015-06-06\n/topics/{topic}/messages,
     * with Content-MD5 empty because addHeaders does not set it.
     */
    private String getSignature(HttpHeaders headers, String canonicalizedResource, String accessKeySecret) {
        StringBuffer canonicalizedMNSHeaders = new StringBuffer();
        StringBuffer stringToSign = new StringBuffer();
        String contentMd5 = safeGetHeader("Content-MD5", headers);
        String contentType = "text/xml;charset=UTF-8";
        String date = safeGetHeader("Date", headers);
        Map<String, String> tmpHeaders = sortHeader(headers);
        if (tmpHeaders.size() > 0) {
            Set<String> keySet = tmpHeaders.keySet();

            for (String key : keySet) {
                if (key.toLowerCase().startsWith("x-mns-")) {
                    canonicalizedMNSHeaders.append(key).append(":").append(tmpHeaders.get(key)).append("\n");
                }
            }
        }

        stringToSign.append("POST").append("\n").append(contentMd5).append("\n").append(contentType).append("\n").append(date).append("\n").append(canonicalizedMNSHeaders).append(canonicalizedResource);
        String signature = ServiceSignature.create().computeSignature(accessKeySecret, stringToSign.toString());
        return signature;
    }

    /**
     * Returns an empty string for null headers or a missing key, so absent headers become empty
     * lines in the signed string instead of the text null.
     */
    private static String safeGetHeader(String key, HttpHeaders headers) {
        if (headers == null) {
            return "";
        } else {
            String value = CollectionUtil.getFirst(headers.get(key));
            return value == null ? "" : value;
        }
    }
}
