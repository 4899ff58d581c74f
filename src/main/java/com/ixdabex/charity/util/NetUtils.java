/*
 * Holds integer codes for the network kinds listed above and a mutable static field that records
 * the current one.
 */
package com.ixdabex.charity.util;

/**
 * 存放网络相关的参数
 * 
 */
public class NetUtils {

  /**
 * 0-网络不可用 1-中国移动 2-中国联通 3-中国电信 4-中国移动、中国联通wap接入
 * 5-中国电信wap接入 6-其他网络
 */

  public static final int TYPE_NET_WORK_DISABLED = 0;
  public static final int TYPE_MNO_CM = 1;
  public static final int TYPE_MNO_CU = 2;
  public static final int TYPE_MNO_CT = 3;
  public static final int TYPE_CM_CU_WAP = 4;
  public static final int TYPE_CT_WAP = 5;
  public static final int TYPE_OTHER_NET = 6;


  /**
   * Starts at TYPE_OTHER_NET (6) until something assigns it.
   */
  public static int CURRECT_NET_WORK_TYPE = TYPE_OTHER_NET;
  
}
