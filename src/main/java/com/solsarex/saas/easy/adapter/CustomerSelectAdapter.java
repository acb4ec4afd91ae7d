/*
 * Binds customer rows that show the name, an initial or a default icon, the owed amount and the
 * certification state. isSearch picks one of two header layouts. In search mode, headers follow
 * changes in the first character alone. Otherwise, rows with is_star() equal to -1 form a block
 * without letter headers, and later rows are grouped by letter. The SectionIndexer methods map
 * first-character codes to positions in mData and skip that -1 block.
 */
package com.solsarex.saas.easy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;

import cn.evtatro.android.saas.sales.bean.utils.BigDecimalUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsarex.saas.easy.R;
import com.solsarex.saas.easy.activity.order.CustomerSelectActivity;
import com.solsarex.saas.easy.bean.customer.CustomerInfo;

import java.util.List;

/**
 * This is the customer picker. Tapping a row hands the chosen customer back to
 * CustomerSelectActivity and closes it.
 */
public class CustomerSelectAdapter extends BaseQuickAdapter<CustomerInfo, BaseViewHolder> implements SectionIndexer {
    /**
     * Target of setResult and finish when a row's content is tapped.
     */
    CustomerSelectActivity activity;
    /**
     * Defaults to false, so row 0 shows the default-customer icon and the starred-block header
     * rules apply until isSearch(true) is called.
     */
    private boolean isSearch = false;

    public CustomerSelectAdapter(CustomerSelectActivity activity, @Nullable List<CustomerInfo> data) {
        super(R.layout.item_customer_select, data);
        this.activity = activity;
    }

    /**
     * This changes how rows get headers. It takes effect on
     * the next bind, so refresh the list after calling it.
     */
    public void isSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerInfo item) {
        // isDebt comes from BigDecimalUtils.greaterOther on the owed amount against 0, and it
        // drives both debt views below.
        boolean isDebt = BigDecimalUtils.greaterOther(item.getOwed_amount(), 0);

        // The name must be non-null and non-empty, because substring(0, 1) takes its first
        // character. setGone shows a view when its flag is true. So the debt views appear only
        // when isDebt is true, the certified badge only for certified customers, and tv_check only
        // for uncertified ones. The chained calls run in order: iv_default_customer's visibility
        // is set first and then read. The initial therefore shows only where the icon is hidden,
        // which is every row except position 0 outside search.
        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_name_first, item.getName().substring(0, 1))
                .setGone(R.id.tv_debt_desc, isDebt)
                .setGone(R.id.tv_debt, isDebt)
                .setText(R.id.tv_debt, "¥" + item.getOwed_amount())
                .setGone(R.id.iv_default_customer, helper.getLayoutPosition() == 0 && !isSearch)
                .setGone(R.id.tv_name_first, helper.getView(R.id.iv_default_customer).getVisibility() == View.GONE)
                .setGone(R.id.ll_certed, item.isCerted())
                .setGone(R.id.tv_check, !item.isCerted())
                .addOnClickListener(R.id.tv_check);
        // Search results use only first-character changes. Position 0, and each row whose value
        // differs from the row above, gets a header.
        if (isSearch) {
            if (helper.getLayoutPosition() == 0) {
                helper.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_classify, item.getFirstChar().toString());
                helper.getView(R.id.view_classify_two).setVisibility(View.GONE);
            } else {

                if (item.getFirstChar() != mData.get(helper.getLayoutPosition() - 1).getFirstChar()) {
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
        } else {


            // Rows with is_star() of -1 never show a letter header. One whose custom id is "0"
            // shows view_classify_one; the rest show view_classify_two.
            if (item.is_star() == -1) {
                if (TextUtils.equals("0", item.getCustom_id())) {
                    helper.getView(R.id.tv_classify).setVisibility(View.GONE);
                    helper.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
                    helper.getView(R.id.view_classify_two).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_classify).setVisibility(View.GONE);
                    helper.getView(R.id.view_classify_one).setVisibility(View.GONE);
                    helper.getView(R.id.view_classify_two).setVisibility(View.VISIBLE);
                }
            } else {
                int layoutPosition = helper.getLayoutPosition();
                // The first lettered row right after a -1 row always gets a header, even if its
                // letter matches, because the row above belongs to the unlettered block. For
                // example, rows (-1), (A), (A), (B) show none, A, none, B.
                if (layoutPosition > 0 && mData.get(layoutPosition - 1).is_star() == -1) {
                    helper.getView(R.id.tv_classify).setVisibility(View.VISIBLE);
                    helper.getView(R.id.view_classify_one).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_classify, item.getFirstChar().toString());
                    helper.getView(R.id.view_classify_two).setVisibility(View.GONE);
                } else {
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
                }


            }

        }
        // This returns the id and name under "object_id" and "object_name" with RESULT_OK, then
        // finishes the picker. The receiving activity must read these same keys.
        helper.getView(R.id.content).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("object_id", item.getCustom_id());
            intent.putExtra("object_name", item.getName());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        });
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (!mData.isEmpty()) {
            for (int i = 0; i < getItemCount(); i++) {
                // Rows with is_star() of -1 are skipped, so an index jump lands on the first
                // lettered row with that code, or returns -1 if there is none.
                if (mData.get(i).is_star() != -1) {
                    if (mData.get(i).getFirstChar() == sectionIndex) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first-character value as an int code, including for -1 rows, which
        // getPositionForSection does not map back.
        return mData.get(position).getFirstChar();
    }
}
