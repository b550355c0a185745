/*
 * Shows a grid of recommended games fetched from the server, with a back button that closes the
 * screen. onCreate shows a loading dialog and posts to ApiUrls.moreGamesUrl() with a
 * MoreGamesListCallback that handles the response. The grid draws from the games list, which
 * starts empty here. Each cell's GameHolder is kept in the view's tag, fills in the game's name,
 * type, download count and icon, and opens the game's URL in a viewer when its button is tapped.
 */
package com.alderia.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.api.ApiUrls;
import com.alderia.base.BaseActivity;
import com.alderia.base.LoadingDialog;
import com.alderia.bean.GameItem;
import com.alderia.net.DownloadManager;
import com.alderia.net.HttpRequest;
import com.alderia.util.ResUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MoreGamesActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The grid's data; GameAdapter reads its size and items directly.
	 */
	final ArrayList<GameItem> games = new ArrayList<GameItem>();
	GridView gridView;
	BaseAdapter adapter;
	Button backButton;
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayout(this, "lib_more_games"));
		backButton = (Button) findViewById(ResUtil.getId(this, "recharge_bill_back_btn"));
		backButton.setOnClickListener(this);
		gridView = (GridView) findViewById(ResUtil.getId(this, "gridView"));
		adapter = new GameAdapter();
		gridView.setAdapter(adapter);
		loadingDialog = new LoadingDialog(this);
		// 加载等待
		loadingDialog.show();
		// The dialog is shown before the request is sent so that it covers the whole wait.
		loadingDialog.setMessage("加载中...");
		// 加载推荐游戏列表
		new HttpRequest(this).post(ApiUrls.moreGamesUrl(), null, new MoreGamesListCallback(this));
	}
	
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}
	
	final class GameAdapter extends BaseAdapter {
		
		/**图标缓存**/
		LinkedHashMap<String, Bitmap> imageCache = new LinkedHashMap<String, Bitmap>();
		
		@Override
		public final int getCount() {
			return games.size();
		}
		
		@Override
		public final Object getItem(int i) {
			return getItemAt(i);
		}
		
		public final GameItem getItemAt(int i) {
			return games.get(i);
		}
		
		@Override
		public final long getItemId(int i) {
			// The id is simply the position.
			return i;
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			GameHolder holder;
			// A holder is created only for a freshly inflated cell; recycled cells return theirs
			// from the tag.
			if (convertView == null) {
				holder = new GameHolder();
				convertView = getLayoutInflater().inflate(ResUtil.getLayout(MoreGamesActivity.this, "lib_game_item"), null);
				convertView.setTag(holder);
				holder.bindViews(convertView);
			} else {
				holder = (GameHolder) convertView.getTag();
			}
			// Runs for new and recycled cells, so every cell is refilled for its current position.
			holder.bind(position);
			return convertView;
		}
		
		final class GameHolder implements View.OnClickListener {
			final GameAdapter adapter = GameAdapter.this;
			ImageView iconView;
			TextView nameView, typeView, subView;
			Button downloadButton;
			GameItem game;
			
			public final void bindViews(View view) {
				iconView = (ImageView) view.findViewById(ResUtil.getId(MoreGamesActivity.this, "icon_game_image"));
				nameView = (TextView)  view.findViewById(ResUtil.getId(MoreGamesActivity.this, "icon_game_name"));
				typeView = (TextView)  view.findViewById(ResUtil.getId(MoreGamesActivity.this, "icon_game_sub"));
				subView  = (TextView)  view.findViewById(ResUtil.getId(MoreGamesActivity.this, "icon_game_sub_ca"));
				downloadButton = (Button) view.findViewById(ResUtil.getId(MoreGamesActivity.this, "icon_game_button"));
				// Only the download button is clickable; the holder reads game at click time, so
				// it opens the game the cell is currently bound to.
				downloadButton.setOnClickListener(this);
			}
			
			public final void bind(int position) {
				game = getItemAt(position);
				nameView.setText(game.getGamename());
				typeView.setText(game.getGametype());
				// The count is appended to a fixed prefix, e.g. 120 downloads shows " | 下载数120".
				subView.setText(" | 下载数" + game.getDownloads());
				
				// 加载游戏图标
				iconView.setImageBitmap(null);
				// The icon is cleared first so that a recycled cell does not show the previous
				// game's icon while the new one loads; the callback is given both this holder and
				// the game it was bound for.
				DownloadManager.loadFile(MoreGamesActivity.this, game.getGicon(), new ImageLoadCallback(this, game));
			}
			
			@Override
			public final void onClick(View v) {
				// 打开游戏链接
				String url = game.getUrl();
				// The URL must be non-empty and contain "://", so a URL with a scheme is opened
				// while one without a scheme falls through to the error toast.
				if (!TextUtils.isEmpty(url) && url.contains("://")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// startActivity throws ActivityNotFoundException when no app can handle the
					// URI; that case shows the same error toast.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(MoreGamesActivity.this, "数据异常", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(MoreGamesActivity.this, "数据异常", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
