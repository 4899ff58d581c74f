package com.ixdabex.charity.bean;

/**
 * 省市区（utils.JsonUtils.getAreaList），与旧版 charit.bean.AreaBean 相同的 areaCode、areaName
 */
public class AreaBean extends com.ixdabex.charity.charit.bean.AreaBean {
}
