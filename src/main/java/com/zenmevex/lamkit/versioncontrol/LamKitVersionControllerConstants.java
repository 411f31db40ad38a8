/*
 * JSON_URL is the service's intent-extra key for a raw resource id; the other three are field
 * names in that JSON.
 */
package com.zenmevex.lamkit.versioncontrol;

public class LamKitVersionControllerConstants {
	public final static String JSON_URL = "JSON_URL";
	public final static String JSON_COLUMN_ACTIVATED = "activated";
	public final static String JSON_COLUMN_MIN_VERSION = "minversion";
	public final static String JSON_COLUMN_LAST_VERSION = "lastversion";
}
