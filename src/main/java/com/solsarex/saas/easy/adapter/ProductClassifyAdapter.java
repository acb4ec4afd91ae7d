/*
 * Binds product categories into the area-select row layout and groups them under headers taken
 * from each item's pinyin string. A row shows its pinyin as a header when it is first, or when its
 * pinyin differs by equals from the row above, so rows must arrive grouped by pinyin. The
 * SectionIndexer lookups use the first character of the pinyin as an int code.
 */
package com.solsarex.saas.easy.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsarex.saas.easy.R;
import com.solsarex.saas.easy.bean.ProductClassifyBean;

import java.util.List;

/**
 * description: 商品分类
 */
public class ProductClassifyAdapter extends BaseQuickAdapter<ProductClassifyBean, BaseViewHolder> implements SectionIndexer {
    public ProductClassifyAdapter(@Nullable List<ProductClassifyBean> data) {
        super(R.layout.item_area_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductClassifyBean item) {
        helper.setText(R.id.tv_title, item.getName());
        int layoutPosition = helper.getLayoutPosition();
        if (layoutPosition == 0) {
            helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
            helper.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_classify, item.getPinyin());
            helper.getView(R.id.view_classify_two).setVisibility(View.GONE);
        } else {

            // Whole strings are compared here, while the index uses only the first character. So
            // pinyin "ab" and "ac" get separate headers but share section code 97.
            if (item.getPinyin().equals(mData.get(layoutPosition - 1).getPinyin())) {
                helper.getView(R.id.tv_classify).setVisibility(View.GONE);
                helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
                helper.getView(R.id.view_classify_two).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                helper.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_classify, item.getPinyin());
                helper.getView(R.id.view_classify_two).setVisibility(View.GONE);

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
                // Every row's pinyin must be non-null and non-empty, or charAt(0) throws. The loop
                // returns the first match, or -1.
                if (mData.get(i).getPinyin().charAt(0) == sectionIndex) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A row whose pinyin starts with b returns 98.
        return mData.get(position).getPinyin().charAt(0);
    }
}
