/*
 * Fills MoreGamesActivity's game list from the server's JSON reply. The list is cleared first, and
 * then each entry of the "data" array becomes a GameItem. The adapter is told to redraw whether or
 * not parsing worked. A failed request only dismisses the loading dialog, so the list keeps its
 * earlier contents.
 */
package com.alderia.user;

import android.text.TextUtils;

import com.alderia.bean.GameItem;
import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MoreGamesListCallback implements ResultCallback {

    final MoreGamesActivity activity;

    MoreGamesListCallback(MoreGamesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        String json = (String) result;
        activity.loadingDialog.dismiss();
        // The list is cleared before parsing, so a reply whose status is not "1", or one that
        // fails to parse, leaves the list empty rather than stale.
        activity.games.clear();
        try {
            JSONObject object = new JSONObject(json);
            if (TextUtils.equals("1", object.optString("status"))) {
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    GameItem item = new GameItem();
                    // The item is added before its fields are set. If getJSONObject throws for a
                    // non-object entry, the list keeps a blank item next to those already filled.
                    activity.games.add(item);
                    JSONObject obj = array.getJSONObject(i);
                    // Missing fields default to empty text, and downloads defaults to "0" instead.
                    item.setGamename(obj.optString("gamename", ""));
                    item.setGid(obj.optString("gid", ""));
                    item.setGametype(obj.optString("gametype", ""));
                    item.setGicon(obj.optString("gicon", ""));
                    item.setUrl(obj.optString("url", ""));
                    item.setDecription(obj.optString("decription", ""));
                    item.setDownloads(obj.optString("downloads", "0"));
                }
            }
        } catch (JSONException e) {
            Logger.exception("MoreGames", e);
        }
        // This runs after the catch, so the view is refreshed even when the JSON is malformed.
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onError(String errcode, String msg) {
        activity.loadingDialog.dismiss();
    }
}
