/*
 * Holds integer codes 0 to 5 that name message types, for callers to compare against.
 */
package com.app.model;

public class ActionMessageType {
	
    public static final int MESSAGE_START = 0;
    
    public static final int MESSAGE_BACK = 1;
    
    public static final int MESSAGE_DOWN = 2;
    
    public static final int MESSAGE_UPDATE = 3;
    
    public static final int MESSAGE_CHECK = 4;
    
    public static final int SYNC_CHATS = 5;
    
	public ActionMessageType() {
	}
}
