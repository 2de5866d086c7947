/*
 * A checked exception for network failures, with the four standard Exception constructors.
 * LaneHttp catches it from sendRequest and turns it into a null result.
 */
package com.obvovio.base.http;

/**
 * 
*<p>说明： 网络异常</p>
 */
public class _HttpException extends Exception{

	private static final long serialVersionUID = -8678972947053522037L;

	public _HttpException() {
		super();
	}

	public _HttpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public _HttpException(String detailMessage) {
		super(detailMessage);
	}

	public _HttpException(Throwable throwable) {
		super(throwable);
	}

}
