/*
 * Handles the server reply to a password-change request sent from UserInfoFragment, and reaches
 * directly into that fragment's package-private views and fields. Both outcomes first dismiss the
 * fragment's progress dialog, which the submit handler showed before posting. On a status of "1",
 * the stored credentials are replaced with the new password, the form is cleared and hidden, and
 * the main view returns. Any other status shows the server's "info" text instead.
 */
package com.alderia.user.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alderia.db.UserDao;
import com.alderia.net.ResultCallback;
import com.alderia.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

final class PasswordChangeCallback implements ResultCallback {
	/**
	 * The password the user typed. It is kept here because the reply does not carry it, but it
	 * must be saved locally on success.
	 */
	private final String newPassword;
	final UserInfoFragment owner;

	PasswordChangeCallback(UserInfoFragment owner,String newPassword) {
		this.owner = owner;
		this.newPassword = newPassword;
	}

	@Override
	public final void onSuccess(Object t) {
		String result = (String) t;
		owner.progressDialog.dismiss();
		try {
			JSONObject json = new JSONObject(result);
			String status = json.optString("status");
			if (TextUtils.equals(status, "1")) {
				Prefs.getInstance(owner.getActivity());
				// UserInfoFragment reads its saved password from the preference keyed by the
				// username. Removing that entry, and nulling savedPassword below, means the form
				// will ask for the old password from now on.
				Prefs.remove(owner.username);
				Prefs.getInstance(owner.getActivity());
				Prefs.putString("sp_password", newPassword);
				UserDao.saveUser(owner.getActivity(), new UserDao.UserInfo(owner.username,
						newPassword));
				owner.mainView.setVisibility(View.VISIBLE);
				owner.passwordLayout.setVisibility(View.GONE);
				owner.passwordHint.setVisibility(View.GONE);
				owner.savedPassword = null;
				owner.oldPasswordInput.setText("");
				owner.newPasswordInput.setText("");
				owner.confirmPasswordInput.setText("");

				Toast.makeText(owner.getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(owner.getActivity(), "" + json.optString("info", "修改失败"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Parse failures are only printed, and the form is left as it was.
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(String statusCode, String reasonPhrase) {
		owner.progressDialog.dismiss();
		Toast.makeText(owner.getActivity(), "" + reasonPhrase, Toast.LENGTH_SHORT)
				.show();
	}
}
