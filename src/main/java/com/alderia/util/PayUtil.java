package com.alderia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alderia.base.PayPluginDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayUtil {
	public static void startWxPay(Activity activity, String str, int tradeId) {
		if (!AppUtils.isPackageInstalled(activity, "com.tencent.mm")) {
			Toast.makeText(activity, "需要安装微信客户端", Toast.LENGTH_LONG).show();
			return;
		}

		if (!AppUtils.isPackageInstalled(activity, "com.talnolin.quickplugin")) {
			new PayPluginDialog(activity, new PluginInstaller(activity)).show();
			return;
		}
		try {
			JSONObject jSONObject = new JSONObject(str);
			str = "alderia://wxpay/sorder?appid=" + jSONObject.optString("appid", "") +
					"&partnerid=" + jSONObject.optString("partnerid", "") +
					"&prepayid=" + jSONObject.optString("prepayid", "") +
					"&package=" + jSONObject.optString("package", "") +
					"&noncestr=" + jSONObject.optString("noncestr", "") +
					"&timestamp=" + jSONObject.optString("timestamp", "") +
					"&sign=" + jSONObject.optString("sign", "");
			Uri data = Uri.parse(str);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(data);
			activity.startActivityForResult(intent, tradeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
