package com.braletia.maoguanjia.app;

import com.app.receiver.Receiver;

/**
 * The app's broadcast receiver (registered in the manifest for the notification action and
 * connectivity changes); Receiver does the work. ReceiverMain never asks for the classes below, so
 * they name no screen.
 */
public class MaoGuanJiaReceiver extends Receiver {

	@Override
	public Class<?> getDetailClass() {
		return null;
	}

	@Override
	public Class<?> getMessageClass() {
		return null;
	}

	@Override
	public Class<?> getChatClass() {
		return null;
	}
}
