/*
 * Lists the user's payment records in a ListView. The fragment owns the records list,
 * PayRecordCallback fills it from the server reply, and the inner adapter draws it. The view and
 * adapter are built in onCreateView, and the request goes out in onActivityCreated, so the adapter
 * already exists when the callback calls notifyDataSetChanged. The adapter's getCount also toggles
 * the empty-list text, so the empty state follows every data change.
 */
package com.alderia.user.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.api.ApiUrls;
import com.alderia.bean.PayRecord;
import com.alderia.net.HttpRequest;
import com.alderia.util.ResUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UserPayRecordFragment extends Fragment {

    ListView recordList;
    /**
     * Shared with PayRecordCallback, which clears and refills it. The fragment itself only clears
     * it when the view is created.
     */
    final ArrayList<PayRecord> records = new ArrayList<PayRecord>();
    PayRecordAdapter adapter;
    TextView emptyText;

    public UserPayRecordFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "lib_user_record_fragment"), null);
        recordList = (ListView) view.findViewById(ResUtil.getId(getActivity(), "pay_record_lst"));
        emptyText = (TextView) view.findViewById(ResUtil.getId(getActivity(), "records_no_data"));
        // The list outlives the view, so records from an earlier view are dropped before a new
        // adapter is attached.
        records.clear();
        adapter = new PayRecordAdapter();
        recordList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HttpRequest http = new HttpRequest(getActivity());
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // This fixed parameter is sent with every request for the record list.
        params.put("sid", "13");
        String url = ApiUrls.payRecordUrl();
        http.post(url, params, new PayRecordCallback(UserPayRecordFragment.this));
    }

    /**
     * Reads the enclosing fragment's records directly, and getView needs getActivity() to be
     * non-null.
     */
    final class PayRecordAdapter extends BaseAdapter {
        final class ViewHolder {
            TextView timeText;
            TextView gameNameText;
            TextView orderIdText;
            TextView payTypeText;
            TextView moneyText;
            TextView statusText;
            PayRecord record;
        }

        int colorUnpaid = Color.RED;
        int colorPaid = Color.GREEN;

        /**
         * Has a side effect: it shows the empty-list text for 0 records and hides it otherwise.
         * The ListView calls this after each notifyDataSetChanged, so that is how the empty state
         * gets updated.
         */
        @Override
        public final int getCount() {
            int count = records.size();
            if (count == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.INVISIBLE);
            }
            return count;
        }

        @Override
        public final Object getItem(int position) {
            return getRecord(position);
        }

        private PayRecord getRecord(int position) {
            return records.get(position);
        }

        /**
         * The position serves as the id, so ids do not stay fixed when the list is refilled.
         */
        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and looks up its child views only when no recycled row is offered.
            // Recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        ResUtil.getLayoutId(getActivity(), "lib_records_item"), null);
                holder = new ViewHolder();
                holder.timeText = (TextView) convertView.findViewById(ResUtil.getId(getActivity(), "item_time"));
                holder.gameNameText = (TextView) convertView.findViewById(ResUtil.getId(getActivity(), "item_name"));
                holder.orderIdText = (TextView) convertView.findViewById(ResUtil.getId(getActivity(), "item_order"));
                holder.payTypeText = (TextView) convertView.findViewById(ResUtil.getId(getActivity(), "records_pay_type"));
                holder.moneyText = (TextView) convertView.findViewById(ResUtil.getId(getActivity(), "item_pay"));
                holder.statusText = (TextView) convertView.findViewById(ResUtil.getId(getActivity(), "item_state"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.record = getRecord(position);
            holder.timeText.setText(holder.record.getDate());
            holder.gameNameText.setText(holder.record.getGamename());
            holder.orderIdText.setText(holder.record.getOrderid());
            holder.payTypeText.setText(holder.record.getPaytype());
            holder.moneyText.setText(holder.record.getMoney());
            String status = holder.record.getPaystatus();
            holder.statusText.setText(holder.record.getPaystatus());
            // Only the exact unpaid status string turns red. Every other value turns green,
            // including an empty status from a missing field.
            if (TextUtils.equals(status, "未支付")) {
                holder.statusText.setTextColor(colorUnpaid);
            } else {
                holder.statusText.setTextColor(colorPaid);
            }
            return convertView;
        }
    }
}
