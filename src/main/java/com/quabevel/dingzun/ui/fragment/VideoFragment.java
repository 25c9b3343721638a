/*
 * Builds a home screen whose RecyclerView shows a header (banner carousel, up to five category
 * icons, two article rows) followed by rows from HomeAdapter. loadData starts two independent
 * requests, and pull-to-refresh starts them again. The video request turns the returned categories
 * into list rows. The header request fills the banner, category, expert and article lists and the
 * painter, redraws the header, and saves the categories as JSON in preferences. Each request sets
 * its own finish and success flags, and onLoadFinished acts only after both have finished. The
 * toolbar menu opens favorites or login, or shows a contact dialog.
 */
package com.quabevel.dingzun.ui.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.quabevel.dingzun.App;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.HomeApi;
import com.quabevel.dingzun.bean.Article;
import com.quabevel.dingzun.bean.Banner;
import com.quabevel.dingzun.bean.Category;
import com.quabevel.dingzun.bean.Expert;
import com.quabevel.dingzun.bean.HomeHeader;
import com.quabevel.dingzun.bean.Painter;
import com.quabevel.dingzun.bean.local.HomeItem;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.http.ImageLoader;
import com.quabevel.dingzun.ui.activity.ArticleDetailActivity;
import com.quabevel.dingzun.ui.activity.ArticlesActivity;
import com.quabevel.dingzun.ui.activity.FavoriteActivity;
import com.quabevel.dingzun.ui.activity.LoginActivity;
import com.quabevel.dingzun.ui.activity.SearchActivity;
import com.quabevel.dingzun.ui.activity.VideoDetailActivity;
import com.quabevel.dingzun.ui.activity.VideoListActivity;
import com.quabevel.dingzun.ui.activity.WebViewActivity;
import com.quabevel.dingzun.ui.adapter.BannerHolder;
import com.quabevel.dingzun.ui.adapter.HomeAdapter;
import com.quabevel.dingzun.ui.base.BaseFragment;
import com.quabevel.dingzun.ui.divider.SpaceItemDecoration;
import com.quabevel.dingzun.utils.DateUtil;
import com.quabevel.dingzun.utils.DisplayUtil;
import com.quabevel.dingzun.utils.GsonUtil;
import com.quabevel.dingzun.utils.PreferenceUtil;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class VideoFragment extends BaseFragment {

    /**
     * Bound by ButterKnife; setupRv gives it the header wrapper as its adapter.
     */
    @BindView(R.id.rv_category)
    RecyclerView mRecyclerView;
    private HomeApi mHomeApi;
    /**
     * This instance is handed to HomeAdapter in setupRv, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<HomeItem> mHomeItemList = new ArrayList<>();
    /**
     * The header request fills this list, and onLoadFinished adds it to mHomeItemList as a single
     * row.
     */
    private List<Expert> mExpertList = new ArrayList<>();
    /**
     * The banner click listener reads this list at click time, so a position indexes the latest
     * loaded banners.
     */
    private List<Banner> mBannerList = new ArrayList<>();
    private List<Category> mCategoryList = new ArrayList<>();
    /**
     * The article row click listeners read this list at click time and check its size first.
     */
    private List<Article> mArticleList = new ArrayList<>();

    /**
     * Wraps HomeAdapter and puts the header view ahead of its rows; all refreshes go through
     * notifyDataSetChanged on this wrapper.
     */
    private HeaderAndFooterWrapper mWrapper;
    /**
     * Added as its own row at index 3 once both requests succeed.
     */
    private Painter mPainter;

    /**
     * Null until initHeader runs, which is why onResume and onStop check it.
     */
    private ConvenientBanner<Banner> mBanner;
    private LinearLayout mLlCategory;
    private TextView tv_item1_name, tv_item2_name, tv_item1_time, tv_item2_time;
    private View mArticleContainer;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Success flags decide whether the expert and painter rows are inserted. Finish flags are
     * reset when a request starts and set in its onFinished, so onLoadFinished waits for both.
     */
    private boolean mIsGetHomeVideosSuccess;
    private boolean mIsGetHomeHeaderSuccess;
    private boolean mIsGetHomeVideosFinish;
    private boolean mIsGetHomeHeaderFinish;
    private Toolbar toolbar;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar comes from the fragment's own layout, so getView() must already exist here.
        toolbar = getView().findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_video_fragment_toolbar);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addToolbar(getString(R.string.title_video_home), false);
        setupRv();
        // The order of the two calls does not matter, because onLoadFinished waits for both finish
        // flags.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeHeader();
                loadHomeVideos();
            }
        });
    }

    @Override
    protected void loadData() {
        // Both load methods use this instance, so refreshing relies on loadData having run first.
        mHomeApi = HttpRequest.create(HomeApi.class);
        // The spinner is shown by hand for the first load; onLoadFinished turns it off after both
        // requests finish.
        mRefreshLayout.setRefreshing(true);
        loadHomeVideos();
        loadHomeHeader();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the carousel at a 3000 ms interval, the same interval handleHeader uses.
        if (mBanner != null)
            mBanner.startTurning(3000);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBanner != null) {
            // Stops automatic page turning while the fragment is not visible.
            mBanner.stopTurning();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_video_fragment_toolbar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.collect: {
                // Logged-in users go to favorites; everyone else is sent to login.
                if(App.isLogin()) {
                    startActivity(FavoriteActivity.newIntent(mContext));
                } else {
                    startActivity(LoginActivity.newIntent(mContext));
                }
            }
            break;
            case R.id.contact: {
                // The custom layout is set on the dialog window after show(), so it replaces the
                // dialog's default content. The transparent background lets the layout's own shape
                // show.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.layout_contact_us);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                handleDialog(window, alertDialog);
            }
            break;
        }
        // Both handled items still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }


    private void setupRv() {
        // mHomeItemList is passed by reference, so later changes to it reach the adapter through
        // mWrapper.
        mWrapper = new HeaderAndFooterWrapper<>(new HomeAdapter(mContext, mHomeItemList));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Inflated with attachToRoot false: the RecyclerView supplies layout params, and the
        // wrapper, not the inflater, adds the view.
        View v = getActivity().getLayoutInflater().inflate(R.layout.item_home_header, mRecyclerView, false);

        initHeader(v);

        mWrapper.addHeaderView(v);
        mRecyclerView.setAdapter(mWrapper);
        // The 6 dp spacing is converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dp2px(mContext, 6)));

    }

    /**
     * Caches the header views that handleHeader fills later. The article text views are looked up
     * inside the rl_article container.
     */
    private void initHeader(View v) {

        mBanner = v.findViewById(R.id.banner);
        mLlCategory = v.findViewById(R.id.ll_category);
        mArticleContainer = v.findViewById(R.id.rl_article);
        tv_item1_name = mArticleContainer.findViewById(R.id.tv_item1_name);
        tv_item1_time = mArticleContainer.findViewById(R.id.tv_item1_time);
        tv_item2_name = mArticleContainer.findViewById(R.id.tv_item2_name);
        tv_item2_time = mArticleContainer.findViewById(R.id.tv_item2_time);

        mArticleContainer.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ArticlesActivity.newIntent(mContext));
            }
        });

        v.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchActivity.newIntent(mContext));
            }
        });
    }

    private void loadHomeHeader() {
        Call<HttpResponse<HomeHeader>> call = mHomeApi.getHomeHeader();
        // Both flags are reset before the call is queued, so a refresh waits for this new response
        // and not an earlier one.
        mIsGetHomeHeaderFinish = false;
        mIsGetHomeHeaderSuccess = false;
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<HomeHeader>>(mContext) {


            @Override
            protected void onSuccess(HttpResponse<HomeHeader> data) {
                mIsGetHomeHeaderSuccess = true;
                // Every header list is replaced as a whole. addAll throws if any list in the
                // response is null.
                mBannerList.clear();
                mCategoryList.clear();
                mExpertList.clear();
                mArticleList.clear();

                mBannerList.addAll(data.data.banners);
                mCategoryList.addAll(data.data.categories);
                mExpertList.addAll(data.data.experts);
                mArticleList.addAll(data.data.articles);
                mPainter = data.data.painter;
                // Redraws the banner, category icons and article rows from the lists just filled.
                handleHeader();

                // Saves the categories as JSON under Constants.CATEGORY.
                PreferenceUtil.put(Constants.CATEGORY, GsonUtil.toJson(mCategoryList));
            }


            @Override
            protected void onFinished() {
                mIsGetHomeHeaderFinish = true;
                onLoadFinished();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                mIsGetHomeHeaderSuccess = false;
            }
        });
    }

    /**
     * Acts only on the second finish. Expert and painter rows are added only when both requests
     * succeeded. Because a successful video request clears mHomeItemList, a refresh does not
     * duplicate them.
     */
    private void onLoadFinished() {
        if (mIsGetHomeHeaderFinish && mIsGetHomeVideosFinish) {
            if (mIsGetHomeVideosSuccess && mIsGetHomeHeaderSuccess) {
                // Index 3 is counted after the expert row is inserted. For example, categories C0,
                // C1, C2 become C0, Experts, C1, Painter, C2. With fewer than two categories the
                // rows are appended in turn.
                mHomeItemList.add(Math.min(1, mHomeItemList.size()), new HomeItem(mExpertList));
                mHomeItemList.add(Math.min(3, mHomeItemList.size()), new HomeItem(mPainter));
            }
            // The category rows may have been refilled even when the header failed.
            mWrapper.notifyDataSetChanged();
            post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    private void loadHomeVideos() {
        // Shares the flag protocol of loadHomeHeader, using its own pair of flags.
        Call<HttpResponse<List<Category>>> call = mHomeApi.getHomeVideos();
        addCall(call);
        mIsGetHomeVideosFinish = false;
        mIsGetHomeVideosSuccess = false;
        call.enqueue(new HttpCallback<HttpResponse<List<Category>>>(mContext) {


            @Override
            protected void onSuccess(HttpResponse<List<Category>> data) {
                mIsGetHomeVideosSuccess = true;
                // Cleared only on success, so a failed refresh keeps the rows already shown.
                mHomeItemList.clear();
                for (Category category : data.data) {
                    // Each category becomes one list row, in server order.
                    mHomeItemList.add(new HomeItem(category));

                }

            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                mIsGetHomeVideosSuccess = false;

            }

            @Override
            protected void onFinished() {
                mIsGetHomeVideosFinish = true;
                onLoadFinished();
            }
        });
    }

    /**
     * Fills the header views from the current lists. It can run again on each refresh, so it
     * reuses existing views and re-registers listeners.
     */
    private void handleHeader() {

        // The holder creator builds a BannerHolder for each page. The page indicator uses the
        // normal and focused drawables.
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, mBannerList).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_foused})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        onClickBanner(mBannerList.get(position));
                    }
                });
        // Turning starts here as well, because a banner loaded after onResume would otherwise stay
        // still.
        mBanner.startTurning(3000);


        // At most five icons are shown. For example, 7 categories give count 5 and 3 categories
        // give count 3.
        int count = 5;
        if (mCategoryList.size() < 5) {
            count = mCategoryList.size();
        }
        for (int i = 0; i < count; i++) {
            // An icon view left at this index by an earlier load is reused; a new one is inflated
            // only when missing.
            View view = mLlCategory.getChildAt(i);
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_home_category_icon, mLlCategory, false);
                mLlCategory.addView(view);
            }

            // Declared final so the click listener can capture this category's name and id.
            final Category category = mCategoryList.get(i);
            TextView tv = ButterKnife.findById(view, R.id.tv_category_name);
            ImageView iv = ButterKnife.findById(view, R.id.iv_category_icon);
            tv.setText(category.name);
            ImageLoader.load(mContext, iv, category.getImage());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(VideoListActivity.newIntent(mContext, category.name, category.id));
                }
            });
        }
        // Icons left from an earlier load with more categories are removed.
        mLlCategory.removeViews(count, mLlCategory.getChildCount() - count);


        // Two or more articles fill and show both rows. Exactly one hides the second row. With
        // none, the rows are left unchanged.
        if (mArticleList.size() > 1) {
            Article article1 = mArticleList.get(0);
            Article article2 = mArticleList.get(1);
            tv_item1_name.setText(article1.title);
            tv_item1_time.setText(DateUtil.getDateStringFromTZ2MD(article1.created_at));
            tv_item2_name.setText(article2.title);
            tv_item2_time.setText(DateUtil.getDateStringFromTZ2MD(article2.created_at));
            ((View) tv_item2_name.getParent()).setVisibility(View.VISIBLE);
        } else if (mArticleList.size() == 1) {
            Article article1 = mArticleList.get(0);
            tv_item1_name.setText(article1.title);
            tv_item1_time.setText(DateUtil.getDateStringFromTZ2MD(article1.created_at));
            ((View) tv_item2_name.getParent()).setVisibility(View.GONE);
        }

        ((View) tv_item2_name.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mArticleList.size() >= 2) {
                    startActivity(ArticleDetailActivity.newIntent(mContext, mArticleList.get(1).id));
                }
            }
        });
        ((View) tv_item1_name.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mArticleList.size() >= 1) {
                    startActivity(ArticleDetailActivity.newIntent(mContext, mArticleList.get(0).id));

                }

            }
        });


    }

    private void onClickBanner(Banner banner) {
        // Only the three banner types below open a screen; any other linked_type does nothing.
        switch (banner.linked_type) {
            case Constants.BANNER_TYPE_CATEGORY:
                // No title is passed, only the category id.
                startActivity(VideoListActivity.newIntent(mContext, null, banner.category_id));
                break;
            case Constants.BANNER_TYPE_URL:
                startActivity(WebViewActivity.newIntent(mContext, banner.url));
                break;
            case Constants.BANNER_TYPE_VIDEO:
                startActivity(VideoDetailActivity.newIntent(mContext, banner.video_id));
                break;
        }


    }


    /**
     * Finds the close icon in the contact layout and makes it dismiss the dialog.
     */
    private void handleDialog(Window window, final AlertDialog alertDialog) {
        ImageView close = window.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


    }


}
