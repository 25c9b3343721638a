/*
 * Checks a TextInputLayout's text after each edit against one rule chosen by setType. It shows the
 * error message when the rule fails and disables the error when it passes. Configuration is by
 * chained setters after with(til), and the single OnValidListener, if set, receives each result.
 * The type starts at 0, which is the exact-length rule.
 */
package com.quabevel.dingzun.listener;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

import com.quabevel.dingzun.utils.StringUtil;

public class TextWatcherEx implements TextWatcher {
    public static final int TYPE_MAX_LIMIT=0;

    public static final int TYPE_MIN_LIMIT=1;
    public static final int TYPE_COMPARE_STRING =2;
    private OnValidListener mOnValidListener;
    private Context mContext;
    private TextInputLayout mTextInputLayout;
    private int mType;
    private int mMaxLength;
    private int mMinLength;
    private String mErrorMessage;
    private int mLength;
    /**
     * Snapshot taken by setCompareString; later edits to the text it came from are not seen unless
     * it is set again.
     */
    private String mCompareString;

    public static TextWatcherEx with(TextInputLayout til) {
        return new TextWatcherEx(til);
    }

    public TextWatcherEx(TextInputLayout til) {
        mTextInputLayout = til;
        // The layout's context lets setErrorMessage resolve a string resource id.
        mContext = til.getContext();
    }

    public TextWatcherEx setType(int type) {
        mType = type;
        return this;
    }

    public TextWatcherEx setMaxLimit(int length) {
        mMaxLength = length;
        return this;
    }

    public TextWatcherEx setMinLimit(int length) {
        mMinLength = length;
        return this;
    }

    public TextWatcherEx setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
        return this;
    }

    public TextWatcherEx setErrorMessage(@StringRes int stringId) {
        mErrorMessage = mContext.getString(stringId);
        return this;
    }

    public TextWatcherEx setCompareString(String compareString) {
        mCompareString = compareString;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A type not equal to any of the three constants matches no case, so no check runs and no
        // listener is called.
        switch (mType) {
            case TYPE_MAX_LIMIT:
                // Valid only at exactly the max length: with a limit of 11, ten or twelve
                // characters fail and eleven pass.
                if (s.length() == mMaxLength) {
                    onValidText(s);
                } else {
                    onInvalidText(s);
                }
                break;
            case TYPE_MIN_LIMIT:
                // The minimum is inclusive: with a minimum of 6, five characters fail and six
                // pass.
                if (s.length() < mMinLength) {
                    onInvalidText(s);
                }else{
                    onValidText(s);
                }
                break;
            case TYPE_COMPARE_STRING:
                // Passes only when the whole text equals the string given to setCompareString.
                if (StringUtil.equals(s.toString(), mCompareString)) {
                    onValidText(s);
                } else {
                    onInvalidText(s);
                }
                break;
        }
    }

    private void onInvalidText(Editable s) {
        mTextInputLayout.setErrorEnabled(true);
        mTextInputLayout.setError(mErrorMessage);
        if (mOnValidListener != null) mOnValidListener.onValid(false);
    }

    private void onValidText(Editable s) {
        // Disabling the error hides the message and removes the error space under the field.
        mTextInputLayout.setErrorEnabled(false);
        if (mOnValidListener != null) mOnValidListener.onValid(true);
    }

    public interface OnValidListener {
        void onValid(boolean isValid);
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public TextWatcherEx addOnValidListener(OnValidListener listener) {
        mOnValidListener = listener;
        return this;
    }

}
