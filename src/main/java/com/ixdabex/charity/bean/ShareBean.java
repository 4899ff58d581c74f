package com.ixdabex.charity.bean;

/**
 * 分享内容（utils.JsonUtils.praseShare，该方法没有调用方）
 */
public class ShareBean {
}
