/*
 * Unchecked exception whose message always reports a failed network connection.
 */
package com.community.app.http;

/**
 * 网络连接异常
 */
public class NetWorkException extends RuntimeException {

	private static final long serialVersionUID = -7676744673388720175L;

	public NetWorkException() {
		super("网络连接失败");
	}
}
