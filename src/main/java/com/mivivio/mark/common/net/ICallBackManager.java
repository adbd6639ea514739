/*
 * Single-method callback that takes any number of result objects and has no separate failure
 * method.
 */
package com.mivivio.mark.common.net;

/**
 * 异步任务回调，请在主线程中更新UI
 */
public interface ICallBackManager {
	public void onSuccess(Object... o);
}
