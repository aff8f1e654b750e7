/*
 * Footer for a loading list that shows either a spinner with a loading message or an end-of-list
 * message. Every constructor ends in init, which inflates item_loading into this frame and starts
 * in the LOADING state. setStatus then switches the text and spinner visibility for the given
 * state code.
 */
package com.drabera.kotlin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabera.cantonsuntec.R;

/**
 * footer状态显示view
 */
public class LoadingFooterView extends FrameLayout {

    /**
     * LOADING and IDLE are rendered identically by setStatus; THE_END hides the spinner.
     */
    public static final int LOADING = 1;
    public static final int IDLE = 2;
    public static final int THE_END = 3;
    public static final int LOAD_FAIL = 4;

    public static final String LOAD_TEXT = "正在加载中...";
    public static final String THE_END_TEXT = "没有更多了~";


    private TextView textView;
    private View progress;

    public LoadingFooterView(Context context) {
        this(context, null);
    }

    public LoadingFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingFooterView(Context context, AttributeSet attrs, int deFstyle){
        super(context, attrs, deFstyle);

        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent and then added, so the layout's root parameters are not
        // applied against this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.item_loading, null, false);
        addView(view);
        progress = view.findViewById(R.id.pull_to_refresh_progress);
        textView = view.findViewById(R.id.loading_text);
        setStatus(LOADING);
    }

    public void setStatus(int state) {
        // Appending "" turns the CharSequence into a String for the equals checks below.
        String currentText = textView.getText() + "";
        // Any other value, including LOAD_FAIL, matches no case and leaves text and spinner as
        // they are.
        switch (state) {
            case LOADING:
            case IDLE:
                // Text and visibility are set only when they differ, which avoids needless
                // relayouts on repeated calls.
                if (!currentText.equals(LOAD_TEXT))
                    textView.setText(LOAD_TEXT);
                if (progress.getVisibility() != VISIBLE)
                    progress.setVisibility(VISIBLE);
                break;
            case THE_END:
                if (!currentText.equals(THE_END_TEXT))
                    textView.setText(THE_END_TEXT);
                if (progress.getVisibility() != GONE)
                    progress.setVisibility(GONE);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }
}
