/*
 * Two static checks: isNotEmpty rejects null and whitespace-only text, and isValidToken also
 * rejects the word null in any case, so " NULL " fails.
 */
package com.evrovan.teemo.push;

/**
 * @class PushTokenValidator
 * @description 推送 token 与消息内容的校验
 */
public class PushTokenValidator {

    public static boolean isNotEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }

    /**
     * 非空且不是字符串 "null" 的 token 才有效
     */
    public static boolean isValidToken(String token) {
        return isNotEmpty(token) && !"null".equalsIgnoreCase(token.trim());
    }
}
