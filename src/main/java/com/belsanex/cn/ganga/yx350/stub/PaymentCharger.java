/*
 * Starts a purchase in two steps. pay or charge records the context and PayInfo, sets isCharge,
 * and calls createOrder with this as the DoAfter. afterSuccess then hands the order to
 * launchPayment, which builds an Alderia PaymentInfo and registers a PaymentCallbackListener. Role
 * data must be stored in GameConfig first, since launchPayment reads zoneId and roleId from it.
 */
package com.belsanex.cn.ganga.yx350.stub;

import android.content.Context;
import android.util.Log;

import com.alderia.bean.PaymentInfo;
import com.alderia.common.Alderia;
import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;
import com.belsanex.cn.ganga.yx350.config.GameConfig;

import java.math.BigDecimal;

/**
 * Creates an order, then starts the Alderia payment for it.
 */
public final class PaymentCharger extends Charger implements DoAfter {

    private Context context;
    /**
     * Package-visible so PaymentCallbackListener can reach the current payCallback; each pay or
     * charge call replaces it.
     */
    PayInfo payInfo;
    @Override
    public final void pay(Context context, PayInfo payInfo){
        this.context = context;
        payInfo.isCharge = false;
        this.payInfo = payInfo;
        createOrder(context, payInfo, this,null);


    }
    @Override
    public final void charge(Context context, PayInfo payInfo){
        this.context = context;
        payInfo.isCharge = true;
        this.payInfo = payInfo;
        createOrder(context, payInfo, this,null);
    }

    @Override
    public final void afterFailed(String message, Exception e) {
        if(payInfo.payCallback != null){
            payInfo.payCallback.onFailed(message);
        }
    }

    @Override
    public final void afterSuccess(SFOrder result) {
        // Both branches call launchPayment, so isCharge does not change the payment made here.
        if(payInfo.isCharge){
            launchPayment(result);
        }else{
            launchPayment(result);
        }
    }
    private void launchPayment(SFOrder order) {
        Log.e("sfwarning", "do pay");
        BigDecimal rmb = new BigDecimal(payInfo.unitPrice);
        SFMoney money = SFMoney.createFromRMBFen(rmb);
        float realMoney = money.multiply(new BigDecimal(payInfo.defaultCount)).valueOfRMBYuan().floatValue();
        String orientation = "landscape";
        // Orientation 0 maps to landscape and any other value to portrait, the same mapping as in
        // UserManagerImpl.login.
        if(GameConfig.getInstance().orientation == 0){
            orientation = "landscape";
        }else{
            orientation = "portrait";
        }




        //调用支付接口
        PaymentInfo paymentinfo = new PaymentInfo();
        // Role data comes from the last setRoleData or setData call on RoleDataExtend; the order
        // id from createOrder becomes the bill number below.
        paymentinfo.setSid(GameConfig.getInstance().getRoleInfo().zoneId);
        paymentinfo.setBuyAmount(realMoney);
        paymentinfo.setBuyType(0);
        paymentinfo.setBillNo(order.orderId);
        paymentinfo.setRoleId(GameConfig.getInstance().getRoleInfo().roleId);
        paymentinfo.setProductName(payInfo.itemName);
        paymentinfo.setOritation(orientation);
        // The listener holds this charger rather than the PayInfo, so it reports to whichever
        // payInfo is current when the result arrives.
        Alderia.payment(context,
                paymentinfo,
                new PaymentCallbackListener(this));

    }
}
