/*
 * Binds customer rows for the customer management screen. Each row shows the name with its
 * certification label, the initial, the owed amount, a used marker and the certification state.
 * The header rules match CustomerSelectAdapter's: isSearch picks first-character grouping alone,
 * or a block of is_star() -1 rows without letters followed by lettered groups. Clicks on fl_click
 * and tv_check go to the BaseQuickAdapter child-click listener. The SectionIndexer methods map
 * first-character codes to positions in mData and skip the -1 rows.
 */
package com.solsarex.saas.easy.adapter.customer;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;

import cn.evtatro.android.saas.sales.bean.utils.BigDecimalUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsarex.saas.easy.R;
import com.solsarex.saas.easy.activity.customer.CustomerManageActivity;
import com.solsarex.saas.easy.bean.customer.CustomerInfo;

import java.util.List;

public class CustomerNewOrderAdapter extends BaseQuickAdapter<CustomerInfo, com.chad.library.adapter.base.BaseViewHolder> implements SectionIndexer {
    private CustomerManageActivity activity;
    /**
     * Defaults to false, so the starred-block header rules apply until isSearch(true) is called.
     */
    private boolean isSearch = false;

    public CustomerNewOrderAdapter(CustomerManageActivity activity, @Nullable List<CustomerInfo> data) {
        super(R.layout.item_customer, data);
        this.activity = activity;
    }

    /**
     * Only stores the flag. Rows already bound keep their headers until they are rebound, for
     * example after notifyDataSetChanged.
     */
    public void isSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerInfo item) {
        // Certified customers get their cert name appended in parentheses, so name N with cert
        // name C shows N(C). Others show the name alone.
        helper.setText(R.id.tv_title, (item.getName() + (item.isCerted() ? "(" + item.getCert_name() + ")" : "")));
        // getName() must be non-null and non-empty, or substring(0, 1) throws.
        helper.setText(R.id.tv_name_first, item.getName().substring(0, 1));
        boolean isDebt = BigDecimalUtils.greaterOther(item.getOwed_amount(), 0);
        helper.setGone(R.id.tv_debt_desc, isDebt).setGone(R.id.tv_debt, isDebt);
        // tv_used appears whenever the state is anything other than "0", including null.
        helper.setGone(R.id.tv_used, !TextUtils.equals(item.getState(), "0"));
        helper.setText(R.id.tv_debt, "¥" + item.getOwed_amount());
        // These registered child views send taps to the listener set with
        // setOnItemChildClickListener.
        helper.addOnClickListener(R.id.fl_click);

        helper.addOnClickListener(R.id.tv_check);

        helper.setGone(R.id.ll_certed, item.isCerted());
        helper.setGone(R.id.tv_check, !item.isCerted());

        // In search mode, a header appears at position 0 and wherever the first-character value
        // changes from the row above.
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


            // An is_star() of -1 marks rows with no letter header. Custom id "0" gets
            // view_classify_one; others get view_classify_two.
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
                // A lettered row directly after a -1 row starts a group whatever the letter above,
                // so (-1), (B), (B), (C) show none, B, none, C.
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

        // Consumes clicks on the row content without further action
        helper.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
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
                // Skipping -1 rows keeps the jump on lettered rows. For example, code 67 finds the
                // first C row, and -1 means no match or an empty list.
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
        // Returns the value as an int code, e.g. 66 for a B row.
        return mData.get(position).getFirstChar();
    }
}
