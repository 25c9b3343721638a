/*
 * Shows the saved search history and starts a search when the keyboard's search action is pressed.
 * History is a JSON list of strings stored in preferences under Constants.HISTORY. initVariable
 * loads it before initView calls setupRv, which shows the history panel only when the list has
 * entries. openSearchResult moves the query to the front of the list, writes the list back and
 * opens SearchResultActivity with it. removeHistory deletes the stored value and empties the list,
 * after which setupRv hides the panel again.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ui.adapter.SearchAdapter;
import com.quabevel.dingzun.ui.base.BaseActivity;
import com.quabevel.dingzun.ui.divider.DividerItemDecoration;
import com.quabevel.dingzun.utils.GsonUtil;
import com.quabevel.dingzun.utils.PreferenceUtil;
import com.quabevel.dingzun.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.et_search) EditText mEtSearch;
    @BindView(R.id.rl_history_search) RelativeLayout mRlHistory;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    /**
     * Starts empty so setupRv can read its size when nothing is stored; initVariable replaces it
     * with the parsed list.
     */
    private List<String> mHistoryList = new ArrayList<>();
    /**
     * Stays null when the screen opened with no history, since setupRv only builds it for a
     * non-empty list.
     */
    private SearchAdapter mAdapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initVariable() {
        String history = PreferenceUtil.getString(Constants.HISTORY);
        if (StringUtil.isNotEmpty(history))
            mHistoryList = GsonUtil.fromJson(history, new TypeToken<List<String>>() {
            }.getType());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupRv();
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    openSearchResult();
                    return true;
                }
                return false;
            }
        });
    }

    private void setupRv() {
        if (mHistoryList.size() <= 0) {
            mRlHistory.setVisibility(View.GONE);
        } else {
            mRlHistory.setVisibility(View.VISIBLE);
            mAdapter = new SearchAdapter(this, R.layout.item_search, mHistoryList);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
            divider.setAddDividerBelowLastItem(false);
            mRecyclerView.addItemDecoration(divider);
        }
    }

    @OnClick({R.id.tv_cancel, R.id.iv_remove})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.iv_remove:
                // Clearing history asks for confirmation first; the negative button has no
                // listener and just closes the dialog.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.msg_remove_search_history)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeHistory();
                            }
                        })
                        .show();
                break;
        }
    }

    private void openSearchResult() {
        String query = mEtSearch.getText().toString();
        if (!StringUtil.isEmpty(query)) {
            if (StringUtil.isNotEmpty(query)) {
                // Drops an earlier copy of the same query so it appears once, at the front. For
                // example, history [b, a, c] and query a gives [b, c] after the loop and [a, b, c]
                // after the insert below.
                for (int i = 0; i < mHistoryList.size(); i++) {
                    if (query.equals(mHistoryList.get(i)))
                        mHistoryList.remove(i);
                }
                mHistoryList.add(0, query);
                // The whole list is serialised again on each search, so the stored JSON follows
                // the in-memory order.
                PreferenceUtil.put(Constants.HISTORY, GsonUtil.toJson(mHistoryList));
                // Skipped when no adapter exists, which is the case if setupRv found no history;
                // the list itself is still updated and saved.
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
            startActivity(SearchResultActivity.newIntent(this, query));
        }
    }

    private void removeHistory() {
        // With the key removed, initVariable finds nothing on the next launch and keeps the empty
        // list.
        PreferenceUtil.remove(Constants.HISTORY);
        mHistoryList.clear();
        setupRv();
    }
}
