package com.alderia.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alderia.bean.GameItem;
import com.alderia.net.PathCallback;

final class ImageLoadCallback implements PathCallback {

    final MoreGamesActivity.GameAdapter.GameHolder holder;
    // The game whose icon was asked for; a cell since bound to another game is left alone
    final GameItem game;

    ImageLoadCallback(MoreGamesActivity.GameAdapter.GameHolder gameHolder, GameItem game) {
        holder = gameHolder;
        this.game = game;
    }

    @Override
    public final void onPath(String path) {
        // Each path is decoded only once and later rows reuse the cached bitmap. A failed decode
        // stores null, so that path is not decoded again.
        if (!holder.adapter.imageCache.containsKey(path)) {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            holder.adapter.imageCache.put(path, bmp);
        }
        if (holder.game == game) {
            holder.iconView.setImageBitmap(holder.adapter.imageCache.get(path));
        }
    }
}
