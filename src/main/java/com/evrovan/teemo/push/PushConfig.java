package com.evrovan.teemo.push;

/**
 * @class PushConfig
 * @description 推送渠道的一些常量设置及配置
 */
public class PushConfig {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. Used as the age limit for remembered push ids.
     */
    public static final Long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
}
