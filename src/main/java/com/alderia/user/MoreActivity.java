/*
 * Shows a fixed menu of six entries in a list under a back button. onCreate fills menuItems and
 * then tells MenuAdapter to refresh. The adapter builds each row through an ItemHolder stored in
 * the row view's tag, and reuses that holder when the list recycles the row. Tapping a row whose
 * arrow icon is showing pops a "not yet open" toast, and the back button closes the screen.
 */
package com.alderia.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.base.BaseActivity;
import com.alderia.util.AppUtils;
import com.alderia.util.ResUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	/**更多列表项集合**/
	final ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
	
	Button backButton;
	ListView listView;
	BaseAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayout(this, "lib_more"));
		backButton = (Button) findViewById(ResUtil.getId(this, "recharge_bill_back_btn"));
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(ResUtil.getId(this, "listView"));
		adapter = new MenuAdapter();
		// The adapter is attached while the list is still empty; the notifyDataSetChanged call
		// after the six adds makes the ListView redraw with them.
		listView.setAdapter(adapter);
		// 初始化更多列表项数据(id,name)
		menuItems.add(new MenuItem(0, "活动"));
		menuItems.add(new MenuItem(1, "攻略"));
		menuItems.add(new MenuItem(2, "推荐游戏"));
		menuItems.add(new MenuItem(3, "游戏公众号"));
		menuItems.add(new MenuItem(4, "游戏分享"));
		menuItems.add(new MenuItem(5, "帮助"));
		// 列表项数据变化通知
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; row taps go to each row's
		// ItemHolder instead.
		if (v == backButton) {
			finish();
		}
	}
	
	/**
	 * 显示功能暂未开放提示信息
	 */
	public final void showComingSoon() {
		Toast.makeText(this, "该功能暂未开放", Toast.LENGTH_LONG).show();
	}
	
	final class MenuItem {
		int id;
		String name;
		boolean hasArrow;
		
		public MenuItem(int id, String name) {
			this.id = id;
			this.name = name;
			// Every item gets an arrow, so every row shows the go icon and every tap reaches
			// showComingSoon.
			this.hasArrow = true;
		}
		
		@Override
		public final String toString() {
			// Returning the name makes any default string use of an item show its label.
			return name;
		}
	}
	
	final class MenuAdapter extends BaseAdapter {
		
		/**图标缓存**/
		LinkedHashMap<String, Bitmap> imageCache = new LinkedHashMap<String, Bitmap>();
		
		@Override
		public final int getCount() {
			return menuItems.size();
		}
		
		@Override
		public final Object getItem(int i) {
			return getItemAt(i);
		}
		
		public final MenuItem getItemAt(int i) {
			return menuItems.get(i);
		}
		
		@Override
		public final long getItemId(int i) {
			// The id is the position itself, e.g. the third row has id 2.
			return i;
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// A holder is created only when a row view is first inflated; a recycled view brings
			// back its holder through the tag set below.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = getLayoutInflater().inflate(ResUtil.getLayout(MoreActivity.this, "lib_more_item"), null);
				convertView.setTag(holder);
				holder.bindViews(convertView);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// Binding runs for new and recycled rows alike, so a reused view always shows the data
			// of its current position.
			holder.bind(position);
			return convertView;
		}
		
		final class ItemHolder implements View.OnClickListener {
			View itemView, lineView;
			ImageView flagIcon, goIcon;
			TextView nameView;
			MenuItem menuItem;
			
			public final void bindViews(View view) {
				itemView = view;
				// The whole row is the click target, and the holder reads menuItem at click time,
				// so a recycled row acts on the item it was last bound to.
				itemView.setOnClickListener(this);
				lineView = view.findViewById(ResUtil.getId(MoreActivity.this, "item_line"));
				flagIcon = (ImageView) view.findViewById(ResUtil.getId(MoreActivity.this, "item_icon_flag"));
				nameView = (TextView)  view.findViewById(ResUtil.getId(MoreActivity.this, "item_name"));
				goIcon   = (ImageView) view.findViewById(ResUtil.getId(MoreActivity.this, "item_icon_go"));
				// The flag icon is hidden once, when the view is created; bind never changes it.
				flagIcon.setVisibility(View.GONE);
			}
			
			public final void bind(int position) {
				menuItem = getItemAt(position);
				// Appending an empty string turns a null name into the text "null" instead of
				// passing null.
				nameView.setText(menuItem.name + "");
				// Only the first row hides its line, so position 0 has none while positions 1 to 5
				// show one.
				if (position == 0) {
					lineView.setVisibility(View.GONE);
				} else {
					lineView.setVisibility(View.VISIBLE);
				}
				// Visibility is set both ways because a recycled view keeps whatever state its
				// previous item left.
				if (menuItem.hasArrow) {
					goIcon.setVisibility(View.VISIBLE);
				} else {
					goIcon.setVisibility(View.GONE);
				}
			}
			
			@Override
			public final void onClick(View v) {
				// Taps are dropped when AppUtils.allowClick() returns false.
				if (AppUtils.allowClick()) {
					// This reads the arrow visibility that bind set from hasArrow, so only rows
					// with an arrow respond.
					if (goIcon.getVisibility() == View.VISIBLE) {
						// 各列表项均提示暂未开放
						showComingSoon();
					}
				}
			}
		}
	}
}
