package com.ixdabex.charity.charit.bean;

/**
 * 企业活动信息（BusinessDetailsBean.vo）；接口不返回，没有调用方读取其中的字段
 */
public class EnterpriseActivitiesVo {
}
