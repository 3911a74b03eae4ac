/*
 * Holds a download ID and package name, queued after an APK download and matched when that package
 * installs.
 */
package com.mobile.app.main;

public class SoftMessage {
	private int softDID;
	private String packageName = null;
	public SoftMessage(int softDID, String packageName){
		this.softDID = softDID;
		this.packageName = packageName;
	}
	public int getSoftDID(){
		return softDID;
	}
	public String getPackageName(){
		return packageName;
	}
}
