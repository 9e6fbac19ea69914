package com.garleto.near.utils;

import java.text.SimpleDateFormat;

/** Server times ("yyyy-MM-dd HH:mm:ss") as relative texts. */
public class TimeStrUtil {

	public static String timeLogic(String time) {
		long stamp = StringUtils.getTimeStamp(time);
		if (stamp <= 0) {
			return time == null ? "" : time;
		}
		long seconds = (System.currentTimeMillis() - stamp) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 3600 * 24) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 3600 * 48) {
			return "昨天";
		} else if (seconds < 3600 * 72) {
			return "前天";
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(stamp);
	}
}
