package com.ixdabex.charity.bean;

/**
 * 第三方登录返回的 data（utils.JsonUtils.praseThirdLogin，该方法没有调用方）
 */
public class LoginBean {
}
