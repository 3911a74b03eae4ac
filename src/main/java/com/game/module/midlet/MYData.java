/*
 * Holds process-wide constants and shared static state for the push and update code: key strings,
 * endpoint prefixes, notification ids, timing values and error labels. The receivers in this
 * package write localContext before they start their services, so the static context slot always
 * holds the context of the most recent receiver call.
 */
package com.game.module.midlet;

import android.content.Context;
import android.os.Environment;

public class MYData {
	public static String SHAREINDEXTIME = "indextime";
	public static String SHAREWIFI = "wifionly";
	public static String SHARENAME = "my";
	public static String SHARELANGUAGE = "language";
	public static String SHAREINDEXAPKNAME = "indexapkname";
	public static String SHAREPUSHAPKNAME = "pushapkname";
	public static String SHAREPUSHFREQUENCY = "frequency";
	public static String SHAREPUSHID = "pushid";
	public static String SHAREPUSHOPEN = "pushopen";
	public static String SHAREINDEXVERSIOIN = "indexversion";
	public static String SHAREINDEXOPEN = "indexopen";
	public static final String SHARESTATICSONCE = "staticsonce";
	public static String SHAREPUSHCANCEL = "pushcancel";
	public static String ERROR = "unknown";
	public static final String GAMEINDEXURL = "http://update.example/update/index/";
	public static final String GAMEPUSHURL = "http://update.example/update/push/";
	public static final String GAMESTATISTICSURL = "http://update.example/update/index/";
	public static String CONNJSONKEY = "jsonmap";
	public static String CONNJSONSKEY = "androidlistalldata";
	/**
	 * Evaluated once when the class loads, so the path reflects external storage at that moment;
	 * it ends with a separator so file names can be appended directly.
	 */
	public static final String EXTERNALSTORAGE = Environment.getExternalStorageDirectory()
			.toString() + "/MYSoft/";
	/**
	 * These three ids are consecutive (30000, 30001, 30002), which keeps the three uses apart; any
	 * new id must avoid these values.
	 */
	public static int INDEXNOTIID = 30000;
	public static int PUSHDIALOGID = 30001;
	public static int PUSHDOWNID = 30002;
	public static final long UPDATATIME = 363600000;
	public static long PUSHALARM = 21600000;
	public static final int LANGUAGE = 0;
	public static int DOWNCONNTIME = 5000;
	public static int NORMALCONNTIME = 5000;
	// Local Context
	public static Context localContext;
	public static MY localMY;
	public static String ERRORADDRESS = "AddressError";
	public static String ERRORSD = "SDCardError";
	public static String ERRORCHECK = "CheckUpdataeError";
}
