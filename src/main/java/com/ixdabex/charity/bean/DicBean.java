package com.ixdabex.charity.bean;

/**
 * 字典项（Personal/MyApply.ashx ac=dic 的 datalist[]）；没有调用方读取其中的字段
 */
public class DicBean {
}
