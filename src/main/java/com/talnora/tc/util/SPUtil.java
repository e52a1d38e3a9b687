/*
 * Thin wrappers that read and write simple typed values in the local "Efun.db" store through
 * EfunDatabase. Writes with an empty key are skipped, and reads with an empty key return a default
 * of "", 0 or false without touching the store.
 */
package com.talnora.tc.util;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.db.EfunDatabase;

/**
 * 本地简单数据存取帮助类
 * 
 */
public class SPUtil {

	public static void save(Context content, String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			EfunDatabase.saveSimpleInfo(content, "Efun.db", key, value);
		}
	}

	/**
	 * 
	 * @param content
	 * @param key
	 * @return "":没有值<br>
	 *         非空:具体的值
	 */
	public static String get(Context content, String key) {
		String s;
		if (TextUtils.isEmpty(key)) {
			s = "";
		} else {
			// A null or empty stored result is turned into "", so callers can test for "" alone to
			// mean no value.
			s = EfunDatabase.getSimpleString(content, "Efun.db", key);
			if (TextUtils.isEmpty(s)) {
				s = "";
			}
		}
		return s;
	}

	public static void saveLong(Context content, String key, Long value) {
		if (!TextUtils.isEmpty(key)) {
			// The Long is unboxed here, so value must be non-null.
			EfunDatabase.saveSimpleInfo(content, "Efun.db", key, value.longValue());
		}
	}

	public static Long getLong(Context content, String key) {
		return TextUtils.isEmpty(key) ? 0L : Long.valueOf(EfunDatabase.getSimpleLong(content, "Efun.db", key));
	}

	public static void saveBooleen(Context content, String key, boolean value) {
		if (!TextUtils.isEmpty(key)) {
			EfunDatabase.saveSimpleInfo(content, "Efun.db", key, value);
		}
	}

	public static boolean getBooleen(Context content, String key) {
		return TextUtils.isEmpty(key) ? false : EfunDatabase.getSimpleBoolean(content, "Efun.db", key);
	}

	public static void saveInteger(Context content, String key, int value) {
		if (!TextUtils.isEmpty(key)) {
			EfunDatabase.saveSimpleInteger(content, "Efun.db", key, value);
		}
	}

	public static int getInteger(Context content, String key) {
		int value = 0;
		if (!TextUtils.isEmpty(key)) {
			// Unlike the other getters, any exception from the store is caught and the method
			// falls back to 0.
			try {
				value = EfunDatabase.getSimpleInteger(content, "Efun.db", key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
}
