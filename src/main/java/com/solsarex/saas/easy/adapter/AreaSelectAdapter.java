/*
 * Binds area entries into rows that show each name under lettered group headers, and supports a
 * side index. convert decides each row's header by comparing its first-character value with the
 * row above, so rows must arrive already grouped by that value. The two SectionIndexer lookups
 * treat that value as an int character code over the shared mData list.
 */
package com.solsarex.saas.easy.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsarex.saas.easy.R;
import com.solsarex.saas.easy.bean.AreaSelectBean;

import java.util.List;

/**
 * description: 城市选择
 */
public class AreaSelectAdapter extends BaseQuickAdapter<AreaSelectBean, BaseViewHolder>implements SectionIndexer {

    public AreaSelectAdapter(@Nullable List<AreaSelectBean> data) {
        super(R.layout.item_area_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaSelectBean item) {
        helper.setText(R.id.tv_title, item.getName());

        int layoutPosition = helper.getLayoutPosition();
        // Rows A, A, B show headers A, none, B. A row without a header shows only
        // view_classify_two, as a divider inside its group.
        if (layoutPosition == 0) {
            helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
            helper.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_classify, item.getFirstChar().toString());
            helper.getView(R.id.view_classify_two).setVisibility(View.GONE);
        } else {

            if (item.getFirstChar() != mData.get(layoutPosition - 1).getFirstChar()) {
                helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                helper.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_classify, item.getFirstChar().toString());
                helper.getView(R.id.view_classify_two).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_classify).setVisibility(View.GONE);
                helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
                helper.getView(R.id.view_classify_two).setVisibility(View.VISIBLE);
            }
        }
        helper.addOnClickListener(R.id.tv_title);
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (!mData.isEmpty()) {
            for (int i = 0; i < getItemCount(); i++) {
                // Returns the first row whose value equals the code, e.g. 66 finds the first B
                // row. Returns -1 when nothing matches or the list is empty.
                if (mData.get(i).getFirstChar() == sectionIndex) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A row grouped under A returns 65.
        return mData.get(position).getFirstChar();
    }
}
