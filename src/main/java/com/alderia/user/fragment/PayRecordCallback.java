/*
 * Fills UserPayRecordFragment's shared record list from a JSON reply and then refreshes that
 * fragment's adapter. The adapter's getCount shows or hides the empty-list text, so every path
 * through onSuccess ends in that refresh.
 */
package com.alderia.user.fragment;

import android.text.TextUtils;

import com.alderia.bean.PayRecord;
import com.alderia.log.Logger;
import com.alderia.net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PayRecordCallback implements ResultCallback {
	final UserPayRecordFragment fragment;

	PayRecordCallback(UserPayRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSuccess(Object t) {
		String result = (String) t;
		// The list is cleared before parsing. A non-"1" status therefore leaves it empty, and a
		// parse error part-way through keeps only the rows read so far.
		fragment.records.clear();
		try {
			JSONObject json = new JSONObject(result);
			String status = json.optString("status");
			if (TextUtils.equals(status, "1")) {
				JSONArray array = json.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject row = array.getJSONObject(i);
					PayRecord record = new PayRecord();
					// The record is added before its fields are set. This is harmless because the
					// list holds the same object that the setters fill.
					fragment.records.add(record);
					// Every field falls back to "" when the key is missing, so the adapter never
					// gets a null to display.
					record.setDate(row.optString("date", ""));
					record.setGamename(row.optString("gamename", ""));
					record.setOrderid(row.optString("orderid", ""));
					record.setServername(row.optString("servername", ""));
					record.setPaytype(row.optString("paytype", ""));
					record.setMoney(row.optString("money", ""));
					record.setPaystatus(row.optString("paystatus", ""));
				}
			}
		} catch (JSONException e) {
			Logger.exception("PayRecord-"+fragment.getActivity(), e);
		}
		// This runs even after an exception, so the empty-list text always matches the list's
		// final size.
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onError(String statusCode, String reasonPhrase) {
	}
}
