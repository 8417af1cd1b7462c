/*
 * Async result callback: varargs results on success, otherwise the failure cause.
 */
package com.community.app.http;

public interface OnGetDataCallback<T> {
	void onSuccess(T... arg);

	public void onFailure(Throwable throwable);
}
