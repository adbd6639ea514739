/*
 * Callback contract with variadic payloads for success and for failure; the caller decides what
 * each argument holds.
 */
package com.mivivio.mark.common.net;

public interface ICallBack {
	void onSuccess(Object... object);

	void onFailed(Object... reason);
}
