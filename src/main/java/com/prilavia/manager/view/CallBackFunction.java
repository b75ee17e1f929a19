package com.prilavia.manager.view;

/**
 * 此类为通用的回调
 */

public interface CallBackFunction {

    /**
     * 回调执行的方法
     * @param data 回调收集的数据
     */
     void onCallBack(String data);

}
