/*
 * Holds one entry of the ad list. The constructor sets every field at once. Later, only the icon,
 * name, comment and the two button texts can be replaced; the id, download string, money amount
 * and package name stay as constructed. The installed state is stored as an int but read and
 * written as a boolean.
 */
package com.mobile.app.adlist;

import android.graphics.drawable.Drawable;

public class GEListDates {
	/**
	 * Installed flag kept as an int: setInstalled writes only 0 or 1, but the constructor takes
	 * any int, and getInstalled treats every nonzero value as installed (a constructor value of 2
	 * reads as true).
	 */
	private int isInstalled = 0;
	private int softID = 0;
	private String softDown = null;
	private Drawable softIcon = null;
	private String softName = null;
	private String softComm = null;
	private String softBtnActi = null;
	private String softBtnUnit = null;
	private int softMoney;
	private String softPack = null;

	public GEListDates(int isInstalled, int softID, String softDown,
			Drawable softIcon, String softName, String softComm,
			String softBtnActi, String softBtnUnit, int softMoney,
			String softPack) {
		this.isInstalled = isInstalled;
		this.softID = softID;
		this.softDown = softDown;
		this.softIcon = softIcon;
		this.softName = softName;
		this.softComm = softComm;
		this.softBtnActi = softBtnActi;
		this.softBtnUnit = softBtnUnit;
		this.softMoney = softMoney;
		this.softPack = softPack;
	}

	/**
	 * Converts the int flag to a boolean, so 0 means not installed and anything else means
	 * installed.
	 */
	public boolean getInstalled() {
		return isInstalled != 0;
	}

	public void setInstalled(boolean isInstall) {
		if (isInstall) {
			this.isInstalled = 1;
		} else {
			this.isInstalled = 0;
		}
	}
	
	public int getSoftID() {
		return softID;
	}

	public String getSoftDown() {
		return softDown;
	}

	public void setSoftIcon(Drawable softIcon) {
		this.softIcon = softIcon;
	}

	public Drawable getSoftIcon() {
		return softIcon;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftComm(String softComm) {
		this.softComm = softComm;
	}

	public String getSoftComm() {
		return softComm;
	}

	/**
	 * Accessor names drop the "Btn" of the field: setSoftActi/getSoftActi work on softBtnActi, and
	 * setSoftUnit/getSoftUnit on softBtnUnit.
	 */
	public void setSoftActi(String softBtnActi) {
		this.softBtnActi = softBtnActi;
	}

	public String getSoftActi() {
		return softBtnActi;
	}

	public void setSoftUnit(String softBtnUnit) {
		this.softBtnUnit = softBtnUnit;
	}

	public String getSoftUnit() {
		return softBtnUnit;
	}

	public int getSoftMoney() {
		return softMoney;
	}

	public String getSoftPack() {
		return softPack;
	}
}
