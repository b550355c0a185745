package com.alderia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alderia.base.PayPluginDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayUtil {
	public static void startWxPay(Activity activity, String transData, int tradeId) {
		if (!AppUtils.isPackageInstalled(activity, "com.tencent.mm")) {
			Toast.makeText(activity, "需要安装微信客户端", Toast.LENGTH_LONG).show();
			return;
		}

		if (!AppUtils.isPackageInstalled(activity, "com.talnolin.quickplugin")) {
			new PayPluginDialog(activity, new PluginInstaller(activity)).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(transData);
			// Missing fields become empty query values, and values are joined without URL
			// encoding.
			String url = "alderia://wxpay/sorder?appid=" + json.optString("appid", "") +
					"&partnerid=" + json.optString("partnerid", "") +
					"&prepayid=" + json.optString("prepayid", "") +
					"&package=" + json.optString("package", "") +
					"&noncestr=" + json.optString("noncestr", "") +
					"&timestamp=" + json.optString("timestamp", "") +
					"&sign=" + json.optString("sign", "");
			Uri data = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(data);
			// The result comes back to the activity's onActivityResult under request code tradeId.
			activity.startActivityForResult(intent, tradeId);
		} catch (JSONException e) {
			// Invalid transData is only printed; nothing is launched and the caller is not told.
			e.printStackTrace();
		}

	}
}
