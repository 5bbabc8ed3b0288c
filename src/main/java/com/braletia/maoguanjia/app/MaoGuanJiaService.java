/*
 * Message service registered in AppConfig; it adds nothing to the inherited start-up.
 */
package com.braletia.maoguanjia.app;

import com.app.service.MessageService;

public class MaoGuanJiaService extends MessageService {

	@Override
	public void onCreate() {
		super.onCreate();

	}

}
