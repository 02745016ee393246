/*
 * Single no-argument callback that the caller invokes when it chooses to notify.
 */
package com.telderix.qmsales.listener;

/**
 * 功能描述： 消息回调接口
 */
public interface ICallBack {
	public void callBack();
}
