package com.galmevik.pbank.bean;

/**
 * Status codes are set in the static block. time starts as "-1".
 */
public final class AwardStatus {

	public static int STATUS_NONE;
	public static int STATUS_PENDING;
	public static int STATUS_DONE;
	public static int STATUS_FAILED;

	public int count;
	public int times;
	public String time = "-1";
	public int type;
	public String message;

	static {
		STATUS_NONE = -1;
		STATUS_PENDING = 0;
		STATUS_DONE = 1;
		STATUS_FAILED = 2;
	}

}
