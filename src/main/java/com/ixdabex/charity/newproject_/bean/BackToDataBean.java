package com.ixdabex.charity.newproject_.bean;

/**
 * 首页返回的数据；没有调用方读取其中的字段
 */
public class BackToDataBean {
}
