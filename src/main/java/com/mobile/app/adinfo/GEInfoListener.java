package com.mobile.app.adinfo;

import java.util.List;

/**
 * Receives the parsed ad entries, or the raw response text on failure.
 */
public interface GEInfoListener {
	
	void onInfoList(List<GEInfo> geInfoList);
	void onInfoFail(String mystringBackData);
}
