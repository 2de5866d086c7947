/*
 * Delivers a result of type T or an error message to subclasses; both addition hooks default to
 * doing nothing.
 */
package com.obvovio.base.callback;

public abstract class HttpDataCallback<T> {

	public abstract void handComp(T t);

	public abstract void handError(String msg);

	public void handCompAddition(String message, T t) {

	}

	public void handErrorAddition(String message, T t) {

	}
}
