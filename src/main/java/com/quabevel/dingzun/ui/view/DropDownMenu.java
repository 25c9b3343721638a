/*
 * A vertical layout with a row of tabs, a 1dp grey line, and a container that fills the rest of
 * the height. setDropDownMenu must be called once before tabs are clicked or the other methods are
 * used. It adds one tab per text and stacks content, mask and popup frame in the container, in
 * that order, so later children draw on top. mCurrentTabPosition is the only open/closed state:
 * switchMenu opens one popup at a time and closeMenu undoes it. setTabText and resetTab change tab
 * labels, for example to show a chosen option.
 */
package com.quabevel.dingzun.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevel.dingzun.R;

import java.util.List;

/**
 * 下拉菜单：一排标签在内容上方。点标签在内容上打开它的面板并加一层遮罩，
 * 再点同一标签或点遮罩关闭。
 */
public class DropDownMenu extends LinearLayout {

    /**
     * Holds only the tab TextViews, so a child's index equals its tab position.
     */
    private final LinearLayout mTabMenuView;
    /**
     * A FrameLayout, so the mask and popups can overlay the content view.
     */
    private final FrameLayout mContainerView;
    private View mMaskView;
    private FrameLayout mPopupMenuViews;
    private List<String> mTabTexts;
    // 打开的标签，-1 表示没有打开
    private int mCurrentTabPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabMenuView = new LinearLayout(context);
        mTabMenuView.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
        addView(mTabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View line = new View(context);
        line.setBackgroundColor(getResources().getColor(R.color.md_grey_200));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, dp(1)));
        mContainerView = new FrameLayout(context);
        // Height 0 with weight 1 gives the container all the height left below the tabs and the
        // line.
        addView(mContainerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * tabTexts 与 popupViews 按下标一一对应；contentView 放在标签下面
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        mTabTexts = tabTexts;
        // Each tab's listener captures its index, which must match the index of its popup in
        // popupViews.
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i);
        }
        // The order of the adds matters: content first, then mask, then popups, so each draws over
        // the one before.
        mContainerView.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mMaskView = new View(getContext());
        mMaskView.setBackgroundColor(0x88888888);
        mMaskView.setVisibility(GONE);
        // The mask covers the content while a popup is open, and a click on it closes the menu.
        mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        mContainerView.addView(mMaskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPopupMenuViews = new FrameLayout(getContext());
        mPopupMenuViews.setVisibility(GONE);
        for (View popupView : popupViews) {
            // Every popup starts hidden. There must be at least as many popups as tabs, because
            // switchMenu shows the child at the tab's index.
            popupView.setVisibility(GONE);
            mPopupMenuViews.addView(popupView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // WRAP_CONTENT height lets the popup cover only the top of the content, leaving the mask
        // visible and clickable below it.
        mContainerView.addView(mPopupMenuViews, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addTab(String text, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(getResources().getColor(R.color.text_color));
        tab.setPadding(0, dp(12), 0, dp(12));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(position);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the row.
        mTabMenuView.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void switchMenu(int position) {
        // Clicking the tab that is already open closes it.
        if (position == mCurrentTabPosition) {
            closeMenu();
            return;
        }
        // The previous tab is closed first, so only one popup and one highlighted tab exist at a
        // time. For example, with tab 0 open, a click on tab 2 resets tab 0 and hides popup 0,
        // then shows popup 2.
        closeMenu();
        mCurrentTabPosition = position;
        getTab(position).setTextColor(getResources().getColor(R.color.colorPrimary));
        mPopupMenuViews.getChildAt(position).setVisibility(VISIBLE);
        mPopupMenuViews.setVisibility(VISIBLE);
        mMaskView.setVisibility(VISIBLE);
    }

    private TextView getTab(int position) {
        return (TextView) mTabMenuView.getChildAt(position);
    }

    /**
     * 改打开的那个标签的文字
     */
    public void setTabText(String text) {
        // Does nothing when no tab is open, so call it before closeMenu when the label should show
        // the choice just made.
        if (mCurrentTabPosition != -1)
            getTab(mCurrentTabPosition).setText(text);
    }

    /**
     * 所有标签回到最初的文字
     */
    public void resetTab() {
        // Uses the texts stored by setDropDownMenu, so it needs that call first.
        for (int i = 0; i < mTabTexts.size(); i++) {
            getTab(i).setText(mTabTexts.get(i));
        }
    }

    public boolean isShowing() {
        return mCurrentTabPosition != -1;
    }

    public void closeMenu() {
        // Returns early when nothing is open, so repeated calls are harmless.
        if (mCurrentTabPosition == -1)
            return;
        getTab(mCurrentTabPosition).setTextColor(getResources().getColor(R.color.text_color));
        mPopupMenuViews.getChildAt(mCurrentTabPosition).setVisibility(GONE);
        mPopupMenuViews.setVisibility(GONE);
        mMaskView.setVisibility(GONE);
        // Reset only after the old position has been used to undo its tab color and popup.
        mCurrentTabPosition = -1;
    }

    private int dp(int value) {
        // Turns dp into pixels with rounding; for example, 12dp at density 3 gives 36.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
