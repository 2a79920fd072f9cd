package com.evviza.superboys.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Shows the seconds left on the view and keeps it unclickable until the count ends, then
 * restores its text.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView mTextView;
    private final CharSequence mText;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mText = textView.getText();
        mTextView.setClickable(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mText);
        mTextView.setClickable(true);
    }
}
