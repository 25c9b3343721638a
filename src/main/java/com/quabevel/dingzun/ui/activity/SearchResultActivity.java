/*
 * Runs a paged video search for a query passed in the intent, and lets the user refine it by sort
 * order and category through a two-tab drop-down menu. initVariable builds the tab labels and
 * option arrays, where index 0 of each means no filter, and initView wires the menu around a
 * two-column result grid. Every request goes through search(sortPos, categoryPos), which records
 * the chosen positions in mSortPos and mCategoryPos so load-more and retry repeat the same
 * filters. mPage decides whether handleVideos replaces or appends results, and a new query from
 * the search box resets both filters and the page.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.google.gson.reflect.TypeToken;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.VideoApi;
import com.quabevel.dingzun.bean.Category;
import com.quabevel.dingzun.bean.Video;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.ui.adapter.DropDownAdapter;
import com.quabevel.dingzun.ui.adapter.VideoAdapter;
import com.quabevel.dingzun.ui.base.BaseActivity;
import com.quabevel.dingzun.ui.view.DropDownMenu;
import com.quabevel.dingzun.utils.GsonUtil;
import com.quabevel.dingzun.utils.KeyBoardUtil;
import com.quabevel.dingzun.utils.PreferenceUtil;
import com.quabevel.dingzun.utils.StringUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SearchResultActivity extends BaseActivity {

    /**
     * Intent extra key shared by newIntent and initVariable.
     */
    private static final String EXTRA_QUERY = "0";
    @BindView(R.id.et_search) EditText mEtSearch;
    @BindView(R.id.drop_down_menu) DropDownMenu mDropDownMenu;
    private String mQuery = "";
    private String[] mHeaders;
    private String[] mCategories;
    private String[] mSorts;
    private List<Video> mVideoList = new ArrayList<>();
    private VideoAdapter mAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private VideoApi mApi;
    private RecyclerView mRecyclerView;
    /**
     * 1-based page number sent as the page parameter; reset to 1 before any new query or filter
     * change and incremented by load-more.
     */
    private int mPage = 1;
    private DropDownAdapter mSortAdapter;
    private DropDownAdapter mCategoryAdapter;
    private List<Category> mCategoryList = new ArrayList<>();
    private List<String> mSortList = new ArrayList<>();
    private List<View> mPopupViews = new ArrayList<>();
    /**
     * Positions in the option arrays of the last requested filters, 0 meaning none; set only
     * inside search(int, int).
     */
    private int mCategoryPos;
    private int mSortPos;

    public static Intent newIntent(Context context, String query) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(EXTRA_QUERY, query);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initVariable() {
        Intent intent = getIntent();
        if (intent != null)
            mQuery = intent.getStringExtra(EXTRA_QUERY);

        mApi = HttpRequest.create(VideoApi.class);

        mHeaders = new String[]{"默认排序", "全部分区"};
        String category = PreferenceUtil.getString(Constants.CATEGORY);
        if (StringUtil.isNotEmpty(category)) {
            mCategoryList = GsonUtil.fromJson(category, new TypeToken<List<Category>>() {
            }.getType());
        }
        // Category labels are offset by one so index 0 can hold the all-categories header. With
        // three stored categories the array has four entries and entry i+1 is category i's name;
        // with none stored it holds only the header.
        int size = mCategoryList.size();
        mCategories = new String[size + 1];
        mCategories[0] = mHeaders[1];
        if (size > 0) {
            for (int i = 0; i < mCategoryList.size(); i++) {
                mCategories[i + 1] = mCategoryList.get(i).name;
            }
        }
        // mSortList holds the server order_by values for mSorts entries 1 and 2, so sort position
        // p maps to mSortList.get(p - 1); position 0 sends no order_by.
        mSorts = new String[]{mHeaders[0], "播放多", "新发布"};
        mSortList.add("views desc");
        mSortList.add("activated_at desc");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupDropDown();
        KeyBoardUtil.setupSoftInput(findViewById(R.id.ll_root), this);
        // Shows the query that opened the screen so it can be edited and searched again.
        mEtSearch.setText(mQuery);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The edited text becomes the query, and search() resets both filters and the
                    // page before requesting.
                    mQuery = mEtSearch.getText().toString();
                    search();
                    if (mDropDownMenu.isShowing())
                        mDropDownMenu.closeMenu();
                    return true;
                }
                return false;
            }
        });
    }

    private void setupDropDown() {
        // Inflated with the menu as layout parent but not attached; setDropDownMenu later places
        // it as the menu's content view.
        mRecyclerView = (RecyclerView) getLayoutInflater()
                .inflate(R.layout.item_recycler_view, mDropDownMenu, false);
        setupRv();

        RecyclerView sortView = new RecyclerView(this);
        sortView.setBackgroundColor(getResources().getColor(R.color.md_grey_200));
        mSortAdapter = new DropDownAdapter(this, R.layout.item_drop_down, Arrays.asList(mSorts));
        sortView.setAdapter(mSortAdapter);
        sortView.setLayoutManager(new GridLayoutManager(this, 4));

        RecyclerView categoryView = new RecyclerView(this);
        categoryView.setBackgroundColor(getResources().getColor(R.color.md_grey_200));
        mCategoryAdapter = new DropDownAdapter(this, R.layout.item_drop_down, Arrays.asList(mCategories));
        categoryView.setAdapter(mCategoryAdapter);
        categoryView.setLayoutManager(new GridLayoutManager(this, 4));

        // Popup order must match mHeaders: the sort list goes under the first tab and the category
        // list under the second.
        mPopupViews.add(sortView);
        mPopupViews.add(categoryView);

        mSortAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mSortAdapter.setCheckItem(position);
                // Position 0 restores the tab's default label; other positions show the chosen
                // option.
                mDropDownMenu.setTabText(position == 0 ? mHeaders[0] : mSorts[position]);
                mPage = 1;
                // Keeps the current category while changing the sort; mPage is reset first so
                // handleVideos replaces the list.
                search(position, mCategoryPos);
                mDropDownMenu.closeMenu();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mCategoryAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mCategoryAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(position == 0 ? mHeaders[1] : mCategories[position]);
                mPage = 1;
                // Mirror of the sort handler: the category changes and the recorded sort position
                // is kept.
                search(mSortPos, position);
                mDropDownMenu.closeMenu();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mDropDownMenu.setDropDownMenu(Arrays.asList(mHeaders), mPopupViews, mRecyclerView);
    }

    @Override
    protected void loadData() {
        search();
    }

    private void setupRv() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new VideoAdapter(this, R.layout.item_video_list, mVideoList);
        mLoadMoreWrapper = LoadMoreWrapper.with(mAdapter);
        mLoadMoreWrapper
                .setFooterView(R.layout.loading_view)
                .setShowNoMoreEnabled(true)
                .setNoMoreView(R.layout.no_more_view)
                .setListener(new LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
                        // Advances the page before requesting so the response is appended; the
                        // current filters are reused.
                        mPage++;
                        search(mSortPos, mCategoryPos);
                    }
                })
                .into(mRecyclerView);
    }

    private void search() {
        // Used for the first load and for each new query: tabs, checked items and page all go back
        // to their defaults before an unfiltered request.
        mDropDownMenu.resetTab();
        mCategoryAdapter.setCheckItem(0);
        mSortAdapter.setCheckItem(0);
        mPage = 1;
        search(0, 0);
    }

    private void search(int sortPos, int categoryPos) {
        // An empty query sends nothing and leaves the recorded filter positions as they were.
        if (!StringUtil.isEmpty(mQuery)) {
            Map<String, String> params = new HashMap<>();
            params.put("query", mQuery);
            params.put("page", mPage + "");
            if (sortPos != 0) {
                params.put("order_by", mSortList.get(sortPos - 1));
                mSortPos = sortPos;
            } else {
                mSortPos = 0;
            }
            if (categoryPos != 0) {
                // Category position p maps to mCategoryList.get(p - 1), matching the offset in
                // mCategories; for example position 2 sends the id of the second stored category.
                params.put("category_id", mCategoryList.get(categoryPos - 1).id + "");
                mCategoryPos = categoryPos;
            } else {
                mCategoryPos = 0;
            }
            Call<HttpResponse<List<Video>>> call = mApi.search(params);
            addCall(call);
            showLoading(mRecyclerView);
            call.enqueue(new HttpCallback<HttpResponse<List<Video>>>(this) {
                @Override
                protected void onSuccess(HttpResponse<List<Video>> data) {
                    handleVideos(data.data);
                    dismissLoading(mRecyclerView);
                }

                @Override
                protected void onFinished() {

                }

                @Override
                protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    // The error view's retry repeats the request with the recorded filters and the
                    // current mPage, so a failed load-more asks for that same page again.
                    showError(mRecyclerView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            search(mSortPos, mCategoryPos);
                            showLoading(mRecyclerView);
                        }
                    });
                }
            });
        }
    }

    private void handleVideos(List<Video> data) {
        // A page with fewer than 20 items is taken as the last one, and loading more is switched
        // off. For example, 13 results end paging; a full page (a new search's page 1) turns it on.
        mLoadMoreWrapper.setLoadMoreEnabled(data.size() >= Constants.DEFAULT_PER_PAGE);
        // Page 1 means a new query or filter choice, so old results are dropped; later pages are
        // appended.
        if (mPage == 1) {
            mVideoList.clear();
        }
        mVideoList.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drop-down and only leaves the screen when none is showing.
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.tv_cancel)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
        }
    }
}
