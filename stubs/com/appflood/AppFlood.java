package com.appflood;

import org.json.JSONObject;

/**
 * Stand-in for the AppFlood ad SDK: only the request callback type its callers implement.
 */
public class AppFlood {

	public interface AFRequestDelegate {
		void onFinish(JSONObject data);
	}
}
