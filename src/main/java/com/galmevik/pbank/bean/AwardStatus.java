package com.galmevik.pbank.bean;

/**
 * Status codes are set in the static block. downloadId starts as "-1".
 */
public final class AwardStatus {

	public static int STATUS_NONE;
	public static int STATUS_PENDING;
	public static int STATUS_INSTALLED;
	public static int STATUS_REPORTED;

	public int isNew;
	public int reportState;
	public String downloadId = "-1";
	public int adId;
	public String packageName;

	static {
		STATUS_NONE = -1;
		STATUS_PENDING = 0;
		STATUS_INSTALLED = 1;
		STATUS_REPORTED = 2;
	}

}
