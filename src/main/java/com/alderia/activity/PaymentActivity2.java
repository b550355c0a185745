/*
 * Shows a landscape payment screen that first posts the order amount to the server for a price
 * check, lists the allowed payment methods and, when a row is tapped, posts an order request.
 * startPay takes an order's pmid, transaction id and payload and launches the matching payment
 * SDK. Before launching, it stores the pmid in pendingPayType and, for official flows, a key in
 * the static officialPayKey. Results arrive through onActivityResult, onResume,
 * onIpaynowTransResult or an Alipay handler. The official-flow results are normalised by
 * onOfficialPayResult and reach finishWithResult, which reports to Alderia.callBack before closing
 * the screen.
 */
package com.alderia.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.alderia.api.ApiUrls;
import com.alderia.base.BaseFullScrActivity;
import com.alderia.base.LoadingDialog;
import com.alderia.base.SdkConfig;
import com.alderia.base.WxConfig;
import com.alderia.bean.PayType;
import com.alderia.bean.PaymentInfo;
import com.alderia.common.Alderia;
import com.alderia.log.Logger;
import com.alderia.net.HttpRequest;
import com.alderia.user.PayRecordActivity;
import com.alderia.util.AppUtils;
import com.alderia.util.KeyUtil;
import com.alderia.util.PayUtil;
import com.alderia.util.Prefs;
import com.alderia.util.ResUtil;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式并发起支付的界面
 */
public class PaymentActivity2 extends BaseFullScrActivity implements Handler.Callback, View.OnClickListener, ReceivePayResult {
    /**
     * Static, so every instance shares it: it holds the key made from the latest official order's
     * payload. onOfficialPayResult ignores any result whose key differs from it.
     */
    static String officialPayKey = "";
    /**
     * Static return code for the direct WeChat flow; it is cleared before each request and read in
     * onResume while pendingPayType is 21.
     */
    public static String wxPayResult = null;
    String[] payTypeNames;
    String[] payTypeNotes;
    int[] payTypeIds;
    /**
     * Sized to match the four entries of payTypeNames, payTypeIds and payTypeNotes, which
     * initPayTypes reads with one shared index.
     */
    int[] payTypeIcons = new int[4];
    /**
     * Indexes into the parallel arrays that initPayTypes skips; the default -1 matches no index.
     */
    int[] excludedPayTypeIndexes = {-1};
    /**
     * pmid of the payment launched last; onActivityResult uses it to choose how to read the
     * returned extras, and onResume resets it to 0.
     */
    int pendingPayType = 0;
    /**
     * Lets onResume show its toast only when the plugin package first turns up as installed.
     */
    boolean quickPluginInstalled = false;
    /**
     * Filled only by initPayTypes and read by PayTypeAdapter, so the list shows exactly the
     * entries that were not excluded.
     */
    final ArrayList<PayType> payTypes = new ArrayList();
    TextView rechargeUserView;
    TextView goodsNameView;
    TextView goodsPriceView;
    TextView realPriceView;
    String username;
    String lastAmount;
    Button backButton;
    PayTypeAdapter payTypeAdapter;
    Button returnUpButton;
    ListView rechargeListView;
    Handler handler;
    LoadingDialog loadingDialog;
    PaymentInfo paymentInfo;
    WechatPayPlugin wechatPayPlugin;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to an empty PaymentInfo; onPayTypeSelected then refuses to
        // pay while its buy amount is not above zero.
        paymentInfo = (PaymentInfo) getIntent().getSerializableExtra("payment_info");
        if (paymentInfo == null) paymentInfo = new PaymentInfo();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(ResUtil.getLayout(this, "lib_pay"));
        // Prefs is initialised with this context before the static getString reads the saved user
        // name.
        Prefs.getInstance(this);
        username = Prefs.getString("sp_username", "");
        wechatPayPlugin = WechatPayPlugin.getInstance().init(this);
        backButton = (Button) findViewById(ResUtil.getId(this, "recharge_bill_back_btn"));
        returnUpButton = (Button) findViewById(ResUtil.getId(this, "return_up"));
        rechargeUserView = (TextView) findViewById(ResUtil.getId(this, "recharge_user"));
        goodsNameView = (TextView) findViewById(ResUtil.getId(this, "goods_name"));
        goodsPriceView = (TextView) findViewById(ResUtil.getId(this, "goods_price"));
        realPriceView = (TextView) findViewById(ResUtil.getId(this, "real_price"));
        rechargeListView = (ListView) findViewById(ResUtil.getId(this, "recharge_list"));
        backButton.setOnClickListener(this);
        returnUpButton.setOnClickListener(this);
        // The payment-record button stays hidden; onClick still handles it if it is ever shown.
        returnUpButton.setVisibility(View.INVISIBLE);
        rechargeUserView.setText(username);
        goodsNameView.setText(paymentInfo.getProductName());
        // The dialog is not cancelable, so it stays until onPause dismisses it or other code
        // closes it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        loadingDialog.setMessage("loading...");
        // The price check sends buyamount, buytype and sid with zero delay.
        // PaymentGiftResponseHandler receives the reply for this activity.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("buyamount", "" + paymentInfo.getBuyAmount());
        params.put("buytype", "" + paymentInfo.getBuyType());
        params.put("sid", "" + paymentInfo.getSid());
        new HttpRequest(this).postWithDelay(ApiUrls.checkPriceUrl(), params, 0L, new PaymentGiftResponseHandler(this));
        payTypeIcons[0] = ResUtil.getDrawable(this, "lib_paytype_wx");
        payTypeIcons[1] = ResUtil.getDrawable(this, "lib_paytype_alipay");
        payTypeIcons[2] = ResUtil.getDrawable(this, "lib_paytype_union");
        payTypeIcons[3] = ResUtil.getDrawable(this, "lib_paytype_qq");
        // The four arrays are parallel by index: index 0 is WeChat, 1 Alipay, 2 bank card and 3
        // the QQ wallet entry.
        payTypeNames = new String[]{"微信", "支付宝", "银行卡", "财付通"};
        payTypeIds = new int[]{PayType.PAY_TYPE_WX_XIANDAI, PayType.PAY_TYPE_ALIPAY_OFFICIAL, PayType.PAY_TYPE_UNION,
                PayType.PAY_TYPE_QQ_WFT};
        payTypeNotes = new String[]{"推荐微信用户", "推荐支付宝用户", "各存蓄卡/信用卡", "推荐财付通用户"};
        // Drops index 3, so the list ends up with three rows: WeChat, Alipay and bank card.
        excludedPayTypeIndexes = new int[]{3};
        initPayTypes();
        // Recorded at start so that onResume can detect an install made while the user was away.
        quickPluginInstalled = AppUtils.isPackageInstalled(this, "com.talnolin.quickplugin");
    }

    /**
     * Copies every non-excluded index of the parallel arrays into payTypes, in array order, then
     * binds the adapter and registers the callback handler. It runs after the arrays are filled,
     * because it reads all of them.
     */
    private void initPayTypes() {
        for (int i = 0; i < payTypeNames.length; i++) {
            boolean exclude = false;
            // Linear scan of the exclusion list; one match is enough, so the loop breaks.
            for (int j = 0; j < excludedPayTypeIndexes.length; j++) {
                if (i == excludedPayTypeIndexes[j]) {
                    exclude = true;
                    break;
                }
            }
            if (!exclude)
                payTypes.add(new PayType(payTypeNames[i],
                        payTypeNotes[i],
                        payTypeIds[i], payTypeIcons[i]));
        }
        payTypeAdapter = new PayTypeAdapter();
        rechargeListView.setAdapter(payTypeAdapter);
        // The activity is the handler's callback, so messages sent to it under id 9 reach
        // handleMessage.
        handler = new Handler(this);
        PayHandlerManager.registerHandler(9, handler);
    }

    // 服务器确认价格后刷新界面上的金额
    static void showPrice(PaymentActivity2 activity, String price) {
        activity.goodsPriceView.setText(price + "元");
        activity.realPriceView.setText(price);
        // The price string must parse as a float. For example, "6" shows "6元" and sets the buy
        // amount to 6.0. The buy type is reset to 0, so later orders send that confirmed amount
        // with type 0.
        activity.paymentInfo.setBuyAmount(Float.parseFloat(price));
        activity.paymentInfo.setBuyType(0);
        activity.lastAmount = price;
    }

    // 下单成功后按支付方式调起对应的支付接口
    static void startPay(PaymentActivity2 activity, int pmid, String transId, String orderId, String money, String transData) {
        Logger.debug(activity.toString() + "—下单成功起支付接口",
                "pmid=" + pmid + ",transid=" + transId + ",orderid=" + orderId + ",money=" + money + "transdata=" + transData);
        // Recorded before launching, so onActivityResult and onResume can tell which flow the
        // returned result belongs to.
        activity.pendingPayType = pmid;
        // pmids 14, 16 and 18 all go through PayPlugin.unifiedH5Pay and differ only in trade type.
        // Any pmid not listed here only updates pendingPayType and launches nothing.
        if (pmid == 14) {
            RequestMsg msg = new RequestMsg();
            msg.setTokenId(transId);
            msg.setTradeType(MainApplication.PAY_WX_WAP);
            PayPlugin.unifiedH5Pay(activity, msg);
        } else if (pmid == 16) {
            RequestMsg msg = new RequestMsg();
            msg.setTokenId(transId);
            msg.setTradeType(MainApplication.PAY_ZFB_WAP);
            PayPlugin.unifiedH5Pay(activity, msg);
        } else if (pmid == 17) {
            // UnionPay is started with the transaction id as its order token; its result comes
            // back through onActivityResult under pmid 17.
            UPPayAssistEx.startPay(activity, null, null, transId, "00");
        } else if (pmid == 18) {
            RequestMsg msg = new RequestMsg();
            msg.setTokenId(transId);
            msg.setTradeType(MainApplication.PAY_QQ_WAP);
            PayPlugin.unifiedH5Pay(activity, msg);
        } else if (pmid == 20) {
            // The key is stored both in officialPayKey and in the handler, so the Alipay result
            // can later be matched against the current order. The payment call runs on a new
            // thread, not the UI thread.
            String key = officialPayKey = KeyUtil.makeKey(transData);
            AlipayResultHandler payHandler = new AlipayResultHandler(activity, key);
            new Thread(new AlipayPayRunnable(activity, transData, payHandler)).start();
        } else if (pmid == 21) {
            officialPayKey = KeyUtil.makeKey(transData);
            try {
                // Reflection checks whether the host app has its own WXPayEntryActivity. If the
                // class is missing, ClassNotFoundException sends the payment to PayUtil.startWxPay
                // instead.
                Class entryClass = Class.forName(activity.getPackageName() + ".wxapi.WXPayEntryActivity");
                // The direct WeChat SDK path is used only when the entry class exists and
                // SdkConfig.forcePluginPay is off.
                if (!SdkConfig.forcePluginPay && entryClass != null) {
                    if (!AppUtils.isPackageInstalled(activity, "com.tencent.mm")) {
                        Toast.makeText(activity, "需要先安装微信应用", Toast.LENGTH_LONG).show();
                    } else {
                        // Cleared so that onResume cannot act on a code left over from an earlier
                        // payment.
                        wxPayResult = null;
                        PayReq req = new PayReq();
                        try {
                            JSONObject json = new JSONObject(transData);
                            // WxConfig.appId is set from the payload before the API object is
                            // created and registered below, because both use it.
                            WxConfig.appId = json.optString("appid", "");
                            req.appId = json.optString("appid", "");
                            req.partnerId = json.optString("partnerid", "");
                            req.prepayId = json.optString("prepayid", "");
                            req.packageValue = json.optString("package", "");
                            req.nonceStr = json.optString("noncestr", "");
                            req.timeStamp = json.optString("timestamp", "");
                            req.sign = json.optString("sign", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, WxConfig.appId);
                        wxApi.registerApp(WxConfig.appId);
                        wxApi.sendReq(req);
                    }
                } else {
                    PayUtil.startWxPay(activity, transData, pmid);
                }
            } catch (ClassNotFoundException e) {
                PayUtil.startWxPay(activity, transData, pmid);
            }
        } else if (pmid == 24) {
            officialPayKey = KeyUtil.makeKey(transData);
            // This activity is passed in as the ReceivePayResult receiver, so the result arrives
            // in onIpaynowTransResult.
            activity.wechatPayPlugin.setCallResultReceiver(activity).pay(transData);
        }
    }

    public final void onPayTypeSelected(PayType payType) {
        // Nothing happens unless AppUtils.allowClickWithin(500) allows the tap.
        if (AppUtils.allowClickWithin(500)) {
            int rawPayType = payType.getPmid();
            // A zero or negative amount ends the screen with a cancel callback instead of creating
            // an order.
            if (paymentInfo.getBuyAmount() <= 0) {
                Toast.makeText(this, "金额异常，无法支付", Toast.LENGTH_SHORT).show();
                finishWithResult("cancel", "金额异常");
            } else {
                if (!loadingDialog.isShowing()) loadingDialog.show();
                // pmids 14 and 18 are requested from the server as 16, while the handler still
                // gets the raw value. For example, tapping pmid 18 posts pmid=16 but passes 18 on,
                // which keeps the QQ trade type in startPay.
                int reqType = rawPayType;
                if (rawPayType == 14) reqType = 16;
                if (rawPayType == 18) reqType = 16;
                loadingDialog.setMessage("下单中...");
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("sid", "" + paymentInfo.getSid());
                params.put("pmid", "" + reqType);
                params.put("buyamount", "" + paymentInfo.getBuyAmount());
                params.put("buytype", "" + paymentInfo.getBuyType());
                params.put("gameorderid", "" + paymentInfo.getBillNo());
                params.put("roleid", "" + paymentInfo.getRoleId());
                params.put("gameextrainfo", "" + paymentInfo.getExtraInfo());
                params.put("rolename", "" + paymentInfo.getRoleName());
                params.put("rolelevel", "" + paymentInfo.getRoleLevel());
                new HttpRequest(this).post(ApiUrls.createOrderUrl(), params, new PaymentOrderResponseHandler(this, rawPayType));
            }
        }
    }

    /**
     * Only logs whatever arrives from the handler registered under id 9, and always marks the
     * message as handled.
     */
    public boolean handleMessage(android.os.Message msg) {
        Logger.debug("威富通", "" + msg.obj);
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent is only logged, so backing out of a payment screen without data reports
        // nothing.
        if (data == null) {
            Logger.debug("支付结果回调：", "" + data);
        } else {
            Logger.debug("支付结果回调：", "" + data.getExtras());
            // UnionPay reports "success", "fail" or "cancel" in pay_result; only success finishes
            // the screen.
            if (pendingPayType == 17) { // 银联
                String ret = data.getExtras().getString("pay_result");
                if (ret.equalsIgnoreCase("success")) {
                    if (data.hasExtra("result_data")) {
                        String result = data.getExtras().getString("result_data");
                        Logger.debug("银联支付结果", result);
                        try {
                            // When result_data is present, the screen finishes only if it parses
                            // as JSON with both "sign" and "data" keys. Otherwise the exception is
                            // logged and the screen stays open.
                            JSONObject resultJson = new JSONObject(result);
                            resultJson.getString("sign");
                            resultJson.getString("data");
                            finishWithResult("ok", "支付成功！");
                        } catch (JSONException e) {
                            Logger.exception("PaymentActivity2-" + this, e);
                        }
                    } else finishWithResult("ok", "支付成功");
                } else if (ret.equalsIgnoreCase("fail")) {
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                } else if (ret.equalsIgnoreCase("cancel")) {
                    Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
                }
            } else if (pendingPayType == 14 || pendingPayType == 16 || pendingPayType == 18) {
                String payResult = data.getExtras().getString("resultCode");
                if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("success")) {
                    finishWithResult("ok", "支付成功");
                } else {
                    Toast.makeText(this, "未支付", Toast.LENGTH_LONG).show();
                }
            } else if (pendingPayType == 21) {
                if (resultCode == RESULT_OK) {
                    String wxPayResult = data.getStringExtra("wx_result");
                    try {
                        JSONObject result = new JSONObject(wxPayResult);
                        // A missing result_code defaults to "-4", which onOfficialPayResult treats
                        // as a failure.
                        String wxResultCode = result.optString("result_code", "-4");
                        onOfficialPayResult(officialPayKey, "WXPAY", wxResultCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public final void onOfficialPayResult(String key, String payType, String returnCode) {
        Logger.debug("进入微信官方支付", "onOfficaAliPayAndWXPayResult");
        // Results for any key other than the latest officialPayKey are dropped silently.
        if (key.equalsIgnoreCase(officialPayKey)) {
            int code = 0;
            String msg = "";
            if ("WXPAY".equals(payType)) {
                // WeChat codes map as: "0" success, "-2" cancel, "-3" client not installed, and
                // anything else failure (-1).
                if ("0".equals(returnCode)) {
                    code = 0;
                    msg = "支付成功";
                } else if ("-2".equals(returnCode)) {
                    code = -2;
                    msg = "支付取消";
                } else if ("-3".equals(returnCode)) {
                    code = -3;
                    msg = "微信客户端未安装";
                } else {
                    code = -1;
                    msg = "支付失败";
                }
            } else if ("ALIPAY".equals(payType)) {
                if (TextUtils.equals(returnCode, "9000")) {
                    code = 0;
                    msg = "支付成功";
                } else if (TextUtils.equals(returnCode, "6001")) {
                    code = -2;
                    msg = "支付取消";
                } else if (TextUtils.equals(returnCode, "8000")
                        || TextUtils.equals(returnCode, "6004")) {
                    // Alipay codes 8000 and 6004 both mean the result is still being confirmed;
                    // like every non-zero code, this only shows a toast and keeps the screen open.
                    code = -8;
                    msg = "支付结果确认中";
                } else if (TextUtils.equals(returnCode, "6002")) {
                    code = -4;
                    msg = "网络连接出错，请稍后再试";
                } else {
                    code = -1;
                    msg = "支付失败";
                }
            }
            try {
                // Only code 0 closes the screen; other codes leave it open so the user can pick a
                // method again.
                if (code == 0) {
                    finishWithResult("ok", "支付成功！");
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Reports the status through Alderia.callBack before finishing. The extra toast appears only
     * for "ok".
     */
    private void finishWithResult(String status, String message) {
        Alderia.callBack("alderia_payment", status, message);
        if (TextUtils.equals(status, "ok")) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Back cancels the payment and closes the screen, but only when AppUtils.allowClick
        // permits the tap.
        if (AppUtils.allowClick()) {
            if (v == backButton) {
                finishWithResult("cancel", "取消支付");
            } else if (v == returnUpButton) {
                Intent data = new Intent(this, PayRecordActivity.class);
                startActivity(data);
            }
        }
    }

    protected void onPause() {
        super.onPause();
        // Dismisses the loading dialog so it does not stay up while the payment app is in front.
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    protected void onResume() {
        super.onResume();
        // Android calls onActivityResult before onResume, so both checks here still see the pmid
        // set by startPay.
        if (pendingPayType == 21) {
            if (wxPayResult != null) onOfficialPayResult(officialPayKey, "WXPAY", wxPayResult);
        }
        // Shows the install toast only once, when the plugin appears after start.
        if (!quickPluginInstalled && AppUtils.isPackageInstalled(this, "com.talnolin.quickplugin")) {
            quickPluginInstalled = true;
            Toast.makeText(this, "安全插件已安装成功，现在可以使用微信支付", Toast.LENGTH_LONG).show();
        }
        // Reset after every resume, so a result arriving later is not read as belonging to the old
        // flow.
        pendingPayType = 0;
    }

    /**
     * Adapter over payTypes that reuses row views through a ViewHolder stored in each view's tag.
     */
    final class PayTypeAdapter extends BaseAdapter {

        /**
         * The holder is the row's click listener, so a tap sends the PayType last bound to that
         * row.
         */
        final class ViewHolder implements android.view.View.OnClickListener {
            ImageView icon;
            TextView typeName;
            TextView typeNote;
            PayType payType;

            public final void onClick(View v) {
                onPayTypeSelected(payType);
            }

            public final void bindViews(View view) {
                icon = (ImageView) view.findViewById(ResUtil.getId(PaymentActivity2.this, "pay_type_icon"));
                typeName = (TextView) view.findViewById(ResUtil.getId(PaymentActivity2.this, "pay_type"));
                typeNote = (TextView) view.findViewById(ResUtil.getId(PaymentActivity2.this, "pay_type_note"));
                view.setOnClickListener(this);
            }

            public final void bind(int pos) {
                // The holder's payType is updated on every bind, so a recycled row sends its
                // current entry, not the one it first showed.
                payType = getPayType(pos);
                typeName.setText(payType.getName());
                typeNote.setText(payType.getNote());
                icon.setImageResource(payType.getResId());
            }
            ViewHolder() {
            }
        }

        public final Object getItem(int position) {
            return getPayType(position);
        }

        public final int getCount() {
            // An empty list gives a count of 0, so the list shows no rows.
            return payTypes == null ? 0 : payTypes.size();
        }

        public final PayType getPayType(int pos) {
            return payTypes.get(pos);
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int pos, View v, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated and wired once; recycled views reuse the holder from their tag.
            if (v == null) {
                v = getLayoutInflater().inflate(ResUtil.getLayout(PaymentActivity2.this, "lib_pay_item"), null);
                holder = new ViewHolder();
                holder.bindViews(v);
                v.setTag(holder);
            }
            else holder = (ViewHolder) v.getTag();
            holder.bind(pos);
            return v;
        }
    }

    /**
     * Splits a raw result map into resultStatus, result and memo by key prefix.
     */
    final class PayResult {
        String resultStatus;
        String result;
        String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult != null && !rawResult.keySet().isEmpty()) {
                for (String key : rawResult.keySet()) {
                    String value = rawResult.get(key);
                    // resultStatus is tested first because it also starts with "result"; with the
                    // order swapped, its value would be stored in result.
                    if (key.startsWith("resultStatus")) resultStatus = value;
                    else if (key.startsWith("result")) result = value;
                    if (key.startsWith("memo")) memo = value;
                }
            }
        }
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        // A null response is ignored. Otherwise respCode maps to WeChat codes: "00" gives 0, "02"
        // gives -2, "01" with PE007 gives -3, and any other "01" gives -4, which
        // onOfficialPayResult reports as failure.
        if (responseParams != null) {
            String respCode = responseParams.respCode;
            String errorCode = responseParams.errorCode;
            String respMsg = responseParams.respMsg;
            if (respCode.equals("00")) {
                onOfficialPayResult(officialPayKey, "WXPAY", "0");
            } else if (respCode.equals("02")) {
                onOfficialPayResult(officialPayKey, "WXPAY", "-2");
            } else if (respCode.equals("01")
                    && TextUtils.equals("PE007", errorCode)) {
                onOfficialPayResult(officialPayKey, "WXPAY", "-3");
            } else if (respCode.equals("01")) {
                // Any other respCode only shows the response message and bypasses
                // onOfficialPayResult.
                onOfficialPayResult(officialPayKey, "WXPAY", "-4");
            } else {
                Toast.makeText(this, "" + respMsg, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
