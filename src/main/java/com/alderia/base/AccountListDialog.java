/*
 * Lists the accounts cached by UserDao so the user can pick one or delete one. show() loads the
 * shared accounts field before the dialog appears, and the adapter reads that field on every call.
 * A row tap reports the account to the listener and closes the dialog. A delete tap removes the
 * row from the userinfo table, reloads the list and reports the deletion, and the dialog closes
 * once no accounts are left.
 */
package com.alderia.base;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.db.SdkDbHelper;
import com.alderia.db.UserDao;
import com.alderia.util.ResUtil;

import java.util.ArrayList;

/**
 * 用户的账号密码，展示所有缓存中的用户。
 */
public final class AccountListDialog extends Dialog {

    /**
     * Callbacks fired from row clicks; the dialog also works without one, because every call is
     * guarded by a null check.
     */
    public interface AccountListener {
        void onAccountSelected(UserDao.UserInfo account);

        void onAccountDeleted(UserDao.UserInfo account);
    }

    ListView listView;
    private AccountListener listener;
    /**
     * Replaced, not edited, in show() and after each delete; the adapter sees changes only through
     * this field.
     */
    ArrayList<UserDao.UserInfo> accounts;

    public AccountListDialog(Context context, AccountListener listener) {
        super(context, ResUtil.getStyle(context, "lib_MyDialog"));
        this.listener = listener;
        // The back key does not close the dialog; only a row tap or deleting the last account
        // does.
        this.setCancelable(false);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(getContext(), "lib_userpwd_dialog"));
        listView = (ListView) findViewById(ResUtil.getId(getContext(), "listView"));
        AccountAdapter adapter = new AccountAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public final void show() {
        // Loaded before super.show(), which runs onCreate on the first show, so the adapter has
        // data when it is attached; with an empty cache the dialog never appears.
        accounts = UserDao.getUsers(getContext());
        if (accounts.size() > 0) {
            super.show();
        }
    }

    /**
     * Adapter
     */
    final class AccountAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            // The field is null until show() has loaded it, and counting zero then keeps the list
            // empty instead of failing.
            return accounts == null ? 0 : accounts.size();
        }

        public final UserDao.UserInfo getAccount(int position) {
            return accounts.get(position);
        }

        @Override
        public final Object getItem(int position) {
            return getAccount(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            AccountViewHolder holder;
            if (convertView == null) {
                holder = new AccountViewHolder();
                convertView = getLayoutInflater().inflate(
                        ResUtil.getLayout(getContext(), "lib_userpwd_item"), null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }
            // Rebinding on every call is needed because a recycled row still holds the holder and
            // account of an earlier position.
            holder.bindAccount(position);
            return convertView;
        }

        /**
         * ViewHolder
         */
        final class AccountViewHolder implements View.OnClickListener {
            /**
             * 用户名：
             */
            TextView tvUsername;
            UserDao.UserInfo account;
            ImageView btnDelete;
            View itemView;

            public final void bindViews(View itemView) {
                this.itemView = itemView;
                tvUsername = (TextView) itemView.findViewById(ResUtil.getId(getContext(),
                        "textView"));
                btnDelete = (ImageView) itemView.findViewById(ResUtil.getId(getContext(),
                        "delete"));

                itemView.setOnClickListener(this);
                btnDelete.setOnClickListener(this);
            }

            public final void bindAccount(int position) {
                account = getAccount(position);
                tvUsername.setText(account.getUsername());
            }

            @Override
            public final void onClick(View v) {
                // Only the row and the delete button are given this listener, so any other view
                // here is the delete button.
                if (v == itemView) {
                    if (listener != null) {
                        listener.onAccountSelected(account);
                    }
                    AccountListDialog.this.dismiss();
                } else {
                    // 从数据库中删除该用户
                    Context context = getContext();
                    String username = account.getUsername();
                    SQLiteDatabase db = new SdkDbHelper(context).getReadableDatabase();
                    // The username is passed as a bound argument rather than joined into the SQL
                    // text.
                    db.execSQL("delete from userinfo where username = ?;", new String[]{username});
                    db.close();
                    // Reloading makes the list match the table after the delete; the listener
                    // hears of it only after the row is gone.
                    accounts = UserDao.getUsers(getContext());
                    if (listener != null) {
                        listener.onAccountDeleted(account);
                    }
                    // With nothing left the dialog closes; otherwise the adapter redraws from the
                    // reloaded field.
                    if (accounts.size() == 0) {
                        AccountListDialog.this.dismiss();
                    } else {
                        AccountAdapter.this.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
