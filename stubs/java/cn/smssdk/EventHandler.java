// Stand-in for Mob's SMS verification SDK (cn.smssdk.EventHandler): the callback that SMSSDK calls
// when a request has finished. Apps subclass it and override afterEvent.
package cn.smssdk;

public class EventHandler {

	/**
	 * Called on a worker thread (not the UI thread) when a request has finished.
	 *
	 * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
	 * @param data   the phone number on success, a Throwable on error
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
