package com.app.controller;

/**
 * Result callback of the controllers. Subclasses implement dataCallback(T); the overloads
 * HTTPCaller calls with the status code (and the raw reply) forward to it. A null obj means the
 * request failed.
 */
public abstract class RequestDataCallback<T> {

	public abstract void dataCallback(T obj);

	public void dataCallback(int statusCode, T obj) {
		dataCallback(obj);
	}

	public void dataCallback(int statusCode, T obj, byte[] content) {
		dataCallback(obj);
	}
}
