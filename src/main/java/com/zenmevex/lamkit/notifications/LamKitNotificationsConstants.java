/*
 * Keys for notification dialog preferences and arguments; the show, count and time keys prefix
 * class names.
 */
package com.zenmevex.lamkit.notifications;

public class LamKitNotificationsConstants {

	public static final String NOTIF_SHOW = "NOTIF_SHOW_", NOTIF_COUNT = "NOTIF_COUNT", NOTIF_COUNT_LIMIT = "NOTIF_COUNT_LIMIT", NOTIF_TIME = "NOTIF_TIME", NOTIF_TIME_LIMIT = "NOTIF_TIME_LIMIT";

}
