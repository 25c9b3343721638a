/*
 * Lists watch-history entries, each showing its update date. When the entry's video still exists,
 * the row also shows its title, cover, last watched position and a remove button. An entry whose
 * video is null is drawn as deleted: grey cover, fixed text, no progress, no remove button and no
 * click on cover or title. Remove asks for confirmation, calls removeHistory with the history id,
 * and on success has HistoryActivity reload its data.
 */
package com.quabevel.dingzun.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.VideoApi;
import com.quabevel.dingzun.bean.History;
import com.quabevel.dingzun.bean.Video;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.http.ImageLoader;
import com.quabevel.dingzun.ui.activity.HistoryActivity;
import com.quabevel.dingzun.ui.activity.VideoDetailActivity;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.quabevel.dingzun.utils.DateUtil;
import com.quabevel.dingzun.utils.StringUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class HistoryAdapter extends CommonAdapter<History> {
    /**
     * Built once in the constructor and reused by every removal.
     */
    private VideoApi mApi;

    public HistoryAdapter(Context context, int layoutId, List<History> datas) {
        super(context, layoutId, datas);
        mApi = HttpRequest.create(VideoApi.class);
    }

    /**
     * Each view changed in one branch is also set in the other, because rows are recycled between
     * live and deleted entries.
     */
    @Override protected void convert(ViewHolder holder, final History history, int position) {
        final Video video = history.video;
        // The date is set for live and deleted entries alike.
        holder.setText(R.id.tv_date, DateUtil.getDateStringFromTZ(history.updated_at));
        if(video!=null) {
            holder.setText(R.id.tv_title, video.title);
            // a reused row may have been a deleted video's, with these two hidden
            holder.setVisible(R.id.tv_last_progress, true);
            holder.setVisible(R.id.tv_remove, true);

            // 上次观看进度
            String time = DateUtil.secondToHourMinute(history.last_progress);
            if (StringUtil.isEmpty(time)) {
                time = "不足1分钟";
            }
            // The formatted time is placed into the last_progress string resource.
            holder.setText(R.id.tv_last_progress, mContext.getString(R.string.last_progress, time));

            ImageView imageView = holder.getView(R.id.iv_cover);
            ImageLoader.load(mContext, imageView, video.getImage());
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
            // Removal is keyed by the history entry's id, not the video's id.
            holder.setOnClickListener(R.id.tv_remove, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    remove(history.id);
                }
            });
        }else{
            // 该视频已删除
            holder.setBackgroundRes(R.id.iv_cover, R.color.md_grey_200);
            // a reused row may have been a live video's, with its cover and clicks
            Glide.clear((View) holder.getView(R.id.iv_cover));
            holder.setOnClickListener(R.id.iv_cover, null);
            holder.setOnClickListener(R.id.tv_title, null);
            holder.setText(R.id.tv_title, "该视频已被删除");
            holder.setVisible(R.id.tv_last_progress, false);
            holder.setVisible(R.id.tv_remove, false);
        }
    }

    private void open(int id) {
        mContext.startActivity(VideoDetailActivity.newIntent(mContext, id));
    }

    private void remove(final int id) {
        // The request is sent only after Confirm; Cancel just closes the dialog.
        new AlertDialog.Builder(mContext)
            .setMessage(R.string.msg_confirm_remove_history)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    LoadingDialog.show(mContext);
                    mApi.removeHistory(id)
                        .enqueue(new HttpCallback<HttpResponse>(mContext) {
                            // Requires mContext to be a HistoryActivity, or the cast throws
                            // ClassCastException; the list is then reloaded from that activity.
                            @Override protected void onSuccess(HttpResponse data) {
                                ((HistoryActivity) mContext).refreshData();
                            }

                            // Closes the loading dialog opened when the removal was confirmed.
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
