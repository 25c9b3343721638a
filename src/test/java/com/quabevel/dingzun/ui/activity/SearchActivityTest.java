/*
 * Checks SearchActivity's search history, which is stored in preferences as a JSON array.
 * Searching must open SearchResultActivity with the word and move that word to the top without
 * duplicates. Tapping a row must do the same. Clearing is undone by cancelling the dialog and
 * happens only after confirming. Relaunching reads the history back from preferences.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends ServerTest {

    private static SearchActivity launch() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /**
     * The IME search action must start SearchResultActivity with the word in extra "0"; that extra
     * is returned.
     */
    private static String search(SearchActivity a, String word) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(word);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("0");
    }

    /**
     * Lays the activity out first so the rows are bound.
     */
    private static RecyclerView rows(SearchActivity a) {
        layout(a);
        return a.findViewById(R.id.recycler_view);
    }

    private static List<String> texts(SearchActivity a) {
        RecyclerView rv = rows(a);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each row's itemView is itself a TextView.
            list.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return list;
    }

    private static void answerClear(SearchActivity a, int button) {
        a.findViewById(R.id.iv_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void searchKeepsTheHistoryNewestFirstAndClearsItAfterConfirmation() {
        SearchActivity a = launch();
        // With no history, the history section is GONE.
        assertEquals(View.GONE, a.findViewById(R.id.rl_history_search).getVisibility());
        assertEquals("山水", search(a, "山水"));
        search(a, "花鸟");

        // A new launch reads the stored history, newest first.
        a = launch();
        assertEquals(Arrays.asList("花鸟", "山水"), texts(a));
        answerClear(a, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("花鸟", "山水"), texts(a));
        answerClear(a, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, a.findViewById(R.id.rl_history_search).getVisibility());
        // A confirmed clear stores an empty string, not "[]".
        assertEquals("", PreferenceUtil.getString("history"));
    }

    @Test
    public void aRepeatedOrTappedWordMovesToTheTop() {
        PreferenceUtil.put("history", "[\"a\",\"b\",\"c\"]");
        SearchActivity a = launch();
        // An existing word moves to the front rather than being added again: a,b,c becomes c,a,b.
        search(a, "c");
        assertEquals(Arrays.asList("c", "a", "b"), texts(a));

        // Position 2 holds b; tapping it searches b and moves it up, so c,a,b becomes b,c,a, and
        // that order is saved.
        rows(a).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("b", shadowOf(a).getNextStartedActivity().getStringExtra("0"));
        assertEquals(Arrays.asList("b", "c", "a"), texts(a));
        assertEquals("[\"b\",\"c\",\"a\"]", PreferenceUtil.getString("history"));
    }
}
