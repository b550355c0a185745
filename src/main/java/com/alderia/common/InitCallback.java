/*
 * Handles the init response. It dismisses Alderia's loading dialog and parses the body as JSON. On
 * "status" "1" it caches the game id, app key and agent id so Alderia.isInit passes, passes the
 * raw text to the listener and shows the floating icon. Any other status, or a body that is not
 * JSON, is reported through fail.
 */
package com.alderia.common;

import android.text.TextUtils;

import com.alderia.base.StringCache;
import com.alderia.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class InitCallback implements ResultCallback {
	
	private final String gameId;
	private final String appKey;
	private final String agentId;
	private final ApiListener listener;

	InitCallback(String gameId, String appKey, String agentId, ApiListener listener) {
		this.gameId = gameId;
		this.appKey = appKey;
		this.agentId = agentId;
		this.listener = listener;
	}

	@Override
	public final void onSuccess(Object result) {
		String responseText = (String) result;
		// initInterface creates the dialog before sending the request, so it is set by the time
		// this runs.
		Alderia.loadDialog.dismiss();
		try {
			JSONObject json = new JSONObject(responseText);
			String status = json.optString("status");
			if (TextUtils.equals(status, "1")) {
				StringCache.put("cache_gid", gameId);
				StringCache.put("cache_appkey", appKey);
				StringCache.put("cache_agent", agentId);
				if (listener != null) {
					listener.success(responseText);
				}
				// Uses Alderia.mContext, which applicationInit sets, so applicationInit must have
				// run before init.
				Alderia.assitiveTouch(Alderia.mContext);
			} else {
				if (listener != null) {
					// Any other status fails with that status as the code and the "info" field, or
					// "", as the message.
					listener.fail(status, json.optString("info", ""));
				}
			}
		} catch (JSONException e) {
			// A body that is not valid JSON fails with the code "exception".
			if (listener != null) {
				listener.fail("exception", e.getMessage());
			}
		}
	}

	@Override
	public final void onError(String code, String message) {
		Alderia.loadDialog.dismiss();
		if (listener != null) {
			listener.fail(code, message);
		}
	}
	
}
