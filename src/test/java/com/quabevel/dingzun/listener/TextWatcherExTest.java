/*
 * Feeds texts to TextWatcherEx.afterTextChanged and checks two things: the valid flag passed to
 * the listener, and the error shown on the TextInputLayout. It covers the exact-length,
 * minimum-length and string-compare types, including a compare target changed after setup.
 */
package com.quabevel.dingzun.listener;

import android.support.design.widget.TextInputLayout;
import android.text.SpannableStringBuilder;
import android.view.ContextThemeWrapper;

import com.quabevel.dingzun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TextWatcherExTest {
    /**
     * TextInputLayout needs an AppCompat-themed context, hence the wrapper with AppTheme.
     */
    private final TextInputLayout mTil = new TextInputLayout(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    /**
     * The last value given to the valid listener; null until the first check.
     */
    private Boolean mValid;

    private TextWatcherEx watcher(int type) {
        return TextWatcherEx.with(mTil).setType(type).setErrorMessage("bad")
                .addOnValidListener(valid -> mValid = valid);
    }

    private void check(TextWatcherEx watcher, String text, boolean valid) {
        watcher.afterTextChanged(new SpannableStringBuilder(text));
        assertEquals(text, valid, mValid);
        // Valid text must leave no error on the layout; invalid text must show "bad".
        assertEquals(text, valid ? null : "bad", mTil.getError() == null ? null : mTil.getError().toString());
    }

    @Test
    public void exactLengthMinimumLengthAndComparison() {
        TextWatcherEx max = watcher(TextWatcherEx.TYPE_MAX_LIMIT).setMaxLimit(11);
        // With a limit of 11, both 10 and 12 digits fail; only exactly 11 passes.
        check(max, "1380000000", false);
        check(max, "13800000000", true);
        check(max, "138000000000", false);

        TextWatcherEx min = watcher(TextWatcherEx.TYPE_MIN_LIMIT).setMinLimit(6);
        check(min, "12345", false);
        check(min, "123456", true);
        check(min, "1234567", true);

        TextWatcherEx same = watcher(TextWatcherEx.TYPE_COMPARE_STRING).setCompareString("secret");
        // The comparison is case-sensitive: "secreT" does not match "secret".
        check(same, "secreT", false);
        check(same, "secret", true);
        same.setCompareString("other");
        check(same, "secret", false);
    }
}
