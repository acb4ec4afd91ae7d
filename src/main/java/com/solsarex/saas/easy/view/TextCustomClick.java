/*
 * Shows one line built from a list of text pieces, where the pieces flagged clickable become
 * tappable spans. setTextView joins all the pieces, then works out each clickable piece's start
 * and end offsets in the joined string. It attaches a span that draws in a fixed color without
 * underline. A tap passes the piece's type to setClickPosition, which opens H5Activity on a page
 * chosen by that type. initView must run before taps can work, since it installs the movement
 * method that sends taps to spans.
 */
package com.solsarex.saas.easy.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.solsarex.saas.easy.R;
import com.solsarex.saas.easy.bean.TextViewClickBean;
import com.solsarex.saas.easy.common.base.activity.H5Activity;

import java.util.List;

public class TextCustomClick extends AppCompatTextView {

    private Context context;

    public TextCustomClick(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every constructor runs initView. That is where the movement method that lets spans
     * receive taps is set.
     */
    public TextCustomClick(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextCustomClick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        // A transparent highlight keeps a tapped span from flashing a background color.
        setHighlightColor(getResources().getColor(android.R.color.transparent));
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setTextView(List<TextViewClickBean> list) {
        // An empty list returns before setText, so the view keeps whatever text it showed before.
        if (list.isEmpty()) {
            return;
        }
        int clickNum = list.size();
        String arrText = "";
        for (TextViewClickBean strText : list) {
            arrText += strText.getText();
        }
        SpannableString spannableString = new SpannableString(arrText);
        int start = 0;
        int end = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isClick()) {
                if (i == 0) {
                    start = 0;
                    end = 0 + list.get(i).getText().length();
                } else if (i < list.size() - 1) {
                    start = 0;
                    for (int j = 0; j < i; j++) {
                        if (i - j >= 0) {
                            start += list.get(j).getText().length();
                            end = start + list.get(i).getText().length();
                        }
                    }
                } else if (i == list.size() - 1) {
                    // The last piece is measured back from the end; with a total length of 6 and a
                    // last piece of length 1, the span covers 5 to 6.
                    start = arrText.length() - list.get(i).getText().length();
                    end = arrText.length();
                }
                // The anonymous span can only capture an effectively final local, so the loop
                // index is copied here.
                final int finalI = i;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.color_25));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        setClickPosition(list.get(finalI).getType());
                    }
                };
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span later
                // does not join it.
                spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        setText(spannableString);
    }


    /**
     * Type 0 opens the user agreement page and type 1 opens the privacy policy page, each with its
     * own title; any other type does nothing.
     */
    private void setClickPosition(int type) {
        Intent intent = new Intent();
        intent.setClass(context, H5Activity.class);
        switch (type) {
            case 0:
                H5Activity.Companion.start(context, R.style.AppBaseTheme,
                        "http://api.app.example/agreement.html", "用户协议");
                break;
            case 1:

                H5Activity.Companion.start(context, R.style.AppBaseTheme,
                        "http://api.app.example/privacy.html", "隐私政策");
                break;
        }


    }
}
