// Stand-in for Mob's SMS verification SDK (cn.smssdk.SMSSDK). No SMS is sent: getVerificationCode
// makes a 4-digit code for the phone and keeps it here, submitVerificationCode accepts only that
// code. Results go to the registered EventHandlers on a worker thread, as the SDK's do (the app's
// handlers hop to the UI thread themselves). Tests read the code with getLastCode(phone).
package cn.smssdk;

import android.content.Context;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SMSSDK {
	/** Event codes and results, as the app's handlers test them. */
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	/** "country:phone" -> last code sent. */
	private static final Map<String, String> codes = new HashMap<String, String>();
	/** phone -> last code sent, for getLastCode. */
	private static final Map<String, String> lastByPhone = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SMSSDK");
			t.setDaemon(true);
			return t;
		}
	});

	/** The app key and secret identify the app at Mob; nothing here needs them. */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			if (handler != null && !handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	public static void unregisterAllEventHandler() {
		synchronized (handlers) {
			handlers.clear();
		}
	}

	/** Makes a new random 4-digit code for the phone; an empty phone number fails. */
	public static void getVerificationCode(String country, String phone) {
		if (TextUtils.isEmpty(phone)) {
			post(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("phone number is empty"));
			return;
		}
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (codes) {
			codes.put(country + ":" + phone, code);
			lastByPhone.put(phone, code);
		}
		post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
	}

	/** Succeeds only with the last code made for this country and phone. */
	public static void submitVerificationCode(String country, String phone, String code) {
		String expected;
		synchronized (codes) {
			expected = codes.get(country + ":" + phone);
		}
		if (expected != null && expected.equals(code)) {
			post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
		} else {
			post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new IllegalArgumentException("wrong verification code"));
		}
	}

	/** For tests: the last code made for this phone (any country), or null. */
	public static String getLastCode(String phone) {
		synchronized (codes) {
			return lastByPhone.get(phone);
		}
	}

	/** Handlers are read when the event is delivered, so ones removed meanwhile get nothing. */
	private static void post(final int event, final int result, final Object data) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				List<EventHandler> targets;
				synchronized (handlers) {
					targets = new ArrayList<EventHandler>(handlers);
				}
				for (EventHandler h : targets) {
					h.afterEvent(event, result, data);
				}
			}
		});
	}
}
