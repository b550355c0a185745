/*
 * Shows whether a phone and an email are bound to the account, and rates safety from that.
 * onCreateView builds an "all unbound" screen with both bind buttons hidden, and leaves the real
 * state to updateBindState, which needs the views and icon ids set up here. The bind buttons open
 * SafeBindActivity, passing the type to bind as the "type" extra.
 */
package com.alderia.user.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderia.user.SafeBindActivity;
import com.alderia.util.AppUtils;
import com.alderia.util.ResUtil;

public class UserSafeFragment extends Fragment implements View.OnClickListener {

    TextView bindEmailButton, bindPhoneButton, levelText, emailInfoText,
            phoneInfoText;
    ImageView emailIcon, phoneIcon;
    LinearLayout warnLayout, levelLayout;

    /**
     * Drawable ids resolved by name in onCreateView. They stay 0 until then, so updateBindState
     * must not run before the view exists.
     */
    int boundIconRes, unboundIconRes;

    public UserSafeFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                ResUtil.getLayoutId(getActivity(), "lib_user_safe_fragment"),
                null);
        warnLayout = (LinearLayout) view.findViewById(ResUtil.getId(
                getActivity(), "safe_warn"));
        levelLayout = (LinearLayout) view.findViewById(ResUtil.getId(
                getActivity(), "safe_level"));
        levelText = (TextView) view.findViewById(ResUtil.getId(getActivity(),
                "tv_safe_level"));
        phoneIcon = (ImageView) view.findViewById(ResUtil.getId(getActivity(),
                "safe_icon_phone"));
        emailIcon = (ImageView) view.findViewById(ResUtil.getId(getActivity(),
                "safe_icon_email"));
        phoneInfoText = (TextView) view.findViewById(ResUtil.getId(
                getActivity(), "safe_bind_info_phone"));
        emailInfoText = (TextView) view.findViewById(ResUtil.getId(
                getActivity(), "safe_bind_info_email"));
        bindPhoneButton = (TextView) view.findViewById(ResUtil.getId(
                getActivity(), "safe_bind_phone"));
        bindEmailButton = (TextView) view.findViewById(ResUtil.getId(
                getActivity(), "safe_bind_email"));
        bindPhoneButton.setOnClickListener(this);
        bindEmailButton.setOnClickListener(this);
        // The bind buttons stay hidden until updateBindState runs, because the real binding state
        // is not known yet.
        bindPhoneButton.setVisibility(View.GONE);
        bindEmailButton.setVisibility(View.GONE);
        warnLayout.setVisibility(View.VISIBLE);
        levelLayout.setVisibility(View.GONE);
        phoneInfoText.setText("还未绑定手机");
        emailInfoText.setText("还未绑定邮箱");

        boundIconRes = ResUtil.getDrawableId(getActivity(), "lib_safe_icon");
        unboundIconRes = ResUtil.getDrawableId(getActivity(), "lib_safe_edit");

        phoneIcon.setImageResource(unboundIconRes);
        emailIcon.setImageResource(unboundIconRes);
        return view;
    }

    /**
     * An empty phone and email show the warning with both buttons. One bound item gives the medium
     * level in orange, and both give the high level in blue. For example, phone "x" with an empty
     * email gives medium, a phone line showing the bound state, and a visible email button.
     */
    public final void updateBindState(String phone, String email) {

        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            warnLayout.setVisibility(View.VISIBLE);
            levelLayout.setVisibility(View.GONE);

            phoneIcon.setImageResource(unboundIconRes);
            emailIcon.setImageResource(unboundIconRes);

            phoneInfoText.setText("还未绑定手机");
            emailInfoText.setText("还未绑定邮箱");
            bindPhoneButton.setVisibility(View.VISIBLE);
            bindEmailButton.setVisibility(View.VISIBLE);
        } else {
            warnLayout.setVisibility(View.GONE);
            levelLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(email)) {

                levelText.setText("中");
                levelText.setTextColor(Color.parseColor("#FF8C00"));
            } else {

                levelText.setText("高");
                levelText.setTextColor(Color.BLUE);
            }

            // Each item is updated on its own, so the button, text and icon for phone and email
            // always agree with that item's value.
            if (TextUtils.isEmpty(phone)) {

                bindPhoneButton.setVisibility(View.VISIBLE);
                phoneInfoText.setText("还未绑定手机");
                phoneIcon.setImageResource(unboundIconRes);
            } else {
                bindPhoneButton.setVisibility(View.GONE);
                // The text shows only the masked value from AppUtils.maskSensitive, while the tag
                // below keeps the unmasked value on the view.
                phoneInfoText.setText("当前用户已绑定了安全手机："
                        + AppUtils.maskSensitive(phone));
                phoneInfoText.setTag("" + phone);
                phoneIcon.setImageResource(boundIconRes);
            }
            if (TextUtils.isEmpty(email)) {
                bindEmailButton.setVisibility(View.VISIBLE);
                emailInfoText.setText("还未绑定邮箱");
                emailIcon.setImageResource(unboundIconRes);
            } else {
                bindEmailButton.setVisibility(View.GONE);
                emailInfoText.setText("当前用户已绑定了安全邮箱："
                        + AppUtils.maskSensitive(email));
                emailInfoText.setTag("" + email);
                emailIcon.setImageResource(boundIconRes);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (bindPhoneButton == v) {
            Intent intent = new Intent(getActivity(), SafeBindActivity.class);
            // SafeBindActivity receives "phone" or "email" as the "type" extra.
            intent.putExtra("type", "phone");
            startActivity(intent);
        } else if (bindEmailButton == v) {
            Intent intent = new Intent(getActivity(), SafeBindActivity.class);
            intent.putExtra("type", "email");
            startActivity(intent);
        }
    }
}
