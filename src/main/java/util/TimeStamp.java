/*
 * Formats the current time in the default time zone as display or file-name text, all through one
 * helper that takes a pattern.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TimeStamp
 * 日付と時刻を文字列で返す。
 */
public class TimeStamp {

	/** 表示用の日時（年/月/日 時:分:秒） */
	public static String getTimeFormated() {
		return format("yyyy/MM/dd HH:mm:ss");
	}

	/** ファイル名に使う日時（yyyyMMdd_HHmmss） */
	public static String getDateAndTime() {
		return format("yyyyMMdd_HHmmss");
	}

	/** 日付（年/月/日） */
	public static String getDateStamp() {
		return format("yyyy/MM/dd");
	}

	/** 時刻（時:分:秒） */
	public static String getTimeStamp() {
		return format("HH:mm:ss");
	}

	private static String format(String pattern) {
		// A fresh SimpleDateFormat per call avoids sharing one between threads, which that class
		// does not support.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
