/*
 * Keeps an ordered list of GEInfoListener objects and forwards each entry list or failure text to
 * every registered listener, in registration order.
 */
package com.mobile.app.adinfo;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GEInfoListenerManager{
	
	/** 
	 * Constructs a new GEInfoListenerManager
	 */
	public GEInfoListenerManager(){
		// The field initializer runs before this body, so the list is already empty here.
		listeners.clear();
	}
	
	private List<GEInfoListener> listeners = new ArrayList<GEInfoListener>();
	
	public void addListener(GEInfoListener addListener){
		// Duplicates are kept, so a listener added twice is called twice; delListener removes only
		// one occurrence.
		listeners.add(addListener);
	}
	
	public void delListener(GEInfoListener delListener){
		listeners.remove(delListener);
	}
	
	public void pushAllList(List<GEInfo> geinfolist){
        for (GEInfoListener listener : listeners) {
        	listener.onInfoList(geinfolist);
        }
	}
	
	public void pushListFail(String mystringBackData){
        for (GEInfoListener listener : listeners) {
        	listener.onInfoFail(mystringBackData);
        }
	}
	
	public void logMessage(String text) {
		Log.e(getClass().toString().substring(
				getClass().toString().lastIndexOf(".") + 1,
				getClass().toString().length()), text);
	}
}
