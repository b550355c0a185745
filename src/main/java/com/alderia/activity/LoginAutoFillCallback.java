/*
 * Links the saved-account dialog to the login form. Choosing an account copies its username and
 * password into the activity's fields. Deleting an account removes its Prefs entry, keyed by
 * username, and then refills the fields from UserDao's last user.
 */
package com.alderia.activity;

import com.alderia.base.AccountListDialog;
import com.alderia.db.UserDao;
import com.alderia.util.Prefs;

final class LoginAutoFillCallback implements AccountListDialog.AccountListener {
    final LoginActivity activity;

    LoginAutoFillCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAccountSelected(UserDao.UserInfo userInfo) {
        this.activity.usernameEdit.setText(userInfo.getUsername());
        this.activity.passwordEdit.setText(userInfo.getPassword());
    }

    @Override
    public final void onAccountDeleted(UserDao.UserInfo userInfo) {
        // A null account skips the Prefs removal, but the form is still refilled from the last
        // user.
        if (userInfo != null) {
            Prefs.remove(userInfo.getUsername());
        }
        UserDao.UserInfo lastUser = UserDao.getLastUser(activity);

        this.activity.usernameEdit.setText(lastUser.getUsername());
        this.activity.passwordEdit.setText(lastUser.getPassword());
    }
}
