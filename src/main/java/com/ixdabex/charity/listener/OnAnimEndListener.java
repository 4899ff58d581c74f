/*
 * Declares one callback, touchPop, for implementers to provide.
 */
package com.ixdabex.charity.listener;

public interface OnAnimEndListener {

    /** 逐渐出现动画 */
    public void touchPop();
   

}
