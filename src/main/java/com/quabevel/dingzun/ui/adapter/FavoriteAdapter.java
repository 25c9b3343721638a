/*
 * Lists favourite videos with a cover and a title, and tapping either opens the video's detail
 * screen. The remove button asks for confirmation, then calls the unlike endpoint, and on success
 * asks the hosting FavoriteActivity to reload its list. A loading dialog covers the request from
 * the confirm tap until the callback finishes.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.VideoApi;
import com.quabevel.dingzun.bean.Video;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.http.ImageLoader;
import com.quabevel.dingzun.ui.activity.FavoriteActivity;
import com.quabevel.dingzun.ui.activity.VideoDetailActivity;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 收藏夹适配器
 *
 */

public class FavoriteAdapter extends CommonAdapter<Video> {
    /**
     * Video API client built once in the constructor and reused for every removal.
     */
    private VideoApi mApi;

    public FavoriteAdapter(Context context, int layoutId, List<Video> datas) {
        super(context, layoutId, datas);
        mApi = HttpRequest.create(VideoApi.class);
    }

    @Override
    protected void convert(ViewHolder holder, final Video video, int position) {
        ImageView imageView = holder.getView(R.id.iv_cover);
        holder.setText(R.id.tv_title, video.title);
        ImageLoader.load(mContext, imageView, video.getImage());
        // Listeners are set again on every bind, so a recycled row opens the video it now shows.
        holder.setOnClickListener(R.id.iv_cover, new View.OnClickListener() {
            @Override public void onClick(View v) {
                open(video.id);
            }
        });
        holder.setOnClickListener(R.id.tv_title, new View.OnClickListener() {
            @Override public void onClick(View v) {
                open(video.id);
            }
        });
        // 删除
        holder.setOnClickListener(R.id.tv_remove, new View.OnClickListener() {
            @Override public void onClick(View v) {
                removeFavorite(video.id);
            }
        });
    }

    private void open(int id) {
        mContext.startActivity(VideoDetailActivity.newIntent(mContext, id));
    }

    /**
     * Nothing is sent until the user confirms; Cancel only closes the dialog.
     */
    private void removeFavorite(final int id) {
        new AlertDialog.Builder(mContext)
            .setMessage(R.string.msg_confirm_remove_favorite)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    LoadingDialog.show(mContext);
                    mApi.unlikeVideo(id)
                        .enqueue(new HttpCallback<HttpResponse<Video>>(mContext) {
                            // Requires mContext to be a FavoriteActivity, because any other
                            // context fails the cast with ClassCastException. The list is reloaded
                            // through the activity, and the row is not removed locally.
                            @Override protected void onSuccess(HttpResponse<Video> data) {
                                ((FavoriteActivity) mContext).refreshData();
                            }

                            // Closes the loading dialog that was opened before the request.
                            @Override protected void onFinished() {
                                LoadingDialog.dismissDialog();
                            }
                        });
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
    }
}
