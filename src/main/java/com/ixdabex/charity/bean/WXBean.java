package com.ixdabex.charity.bean;

/**
 * 微信支付参数（utils.JsonUtils.parseWXJsonBean，该方法没有调用方）
 */
public class WXBean {
}
