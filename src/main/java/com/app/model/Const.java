package com.app.model;

public class Const {
	
	public static final String NOTIFY_SOUND = "notifySound";
	public static final String NOTIFY_VIBRATOR = "notifyVibrator";

	/**
	 * 每页显示的数量
	 */
	public static final String PER_PAGE = "60";
/**
	 * 录音状态
	 */
	/** 开始录音 */
	public static final int STATUS_RECORD = 1;
	/** 暂停 */
	public static final int STATUS_PAUSE = 2;
	/** 停止 */
	public static final int STATUS_STOP = 0;
	/** 取消 */
	public static final int STATUS_CANCEL = 3;
	/**
	 * 106 ms per frame. The long duration is 106 * 150 + 100 = 16000 ms: 150 frames plus a 100 ms
	 * margin.
	 */
	public final static int TIME_PER_FRAME = 106;  // 每帧的时间106ms
	public final static int DURATION_LONG = 106 * 150 + 100;  // 最长时间 // 每帧的时间106ms * 最大帧数 + 少许时间
	public final static int DURATION_SHORT = 10000;
	public final static int FRAME_COUNT_LONG = 150; // 最大帧数
	public final static int FRAME_COUNT_SHORT = 94; // 最大帧数s
	/**
	 * Not final, so these are shared mutable state. Both start at -1.
	 */
	public static int PREPARED_AUDIO = -1; // 音频录制准备状态
	public static int PREPARED_CAMERA = -1; // 摄像头准备状态
	
	public final static String FILE_FROM_FILE = "file"; // 文件来源 文件
	public final static String FILE_FROM_CAMERA = "camera"; // 文件来源 相机

	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes. This is computed in int and fits before widening to
	 * long.
	 */
	public static final long MIN_STORAGE = 50*1024*1024; // 最小存储空间，50M
}
