/*
 * Binds a parent row for one customer receipt. The row shows the business date, the amount
 * received, and a revoke button that passes the receipt id and an online-order flag back through
 * the adapter's revoke callback. The expand arrow turns between closeDegree and openDegree as the
 * library animates the row. A divider line is hidden while the row is expanded. bindView stores
 * the item so that the animation callback can read its expand state later.
 */
package com.solsarex.saas.easy.adapter.customer

import android.animation.ValueAnimator
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.marshalchen.ultimaterecyclerview.expanx.Util.ItemDataClickListener
import com.marshalchen.ultimaterecyclerview.expanx.Util.parent
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.customer.CustomerExpandableItem
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class CutomerReciveParentViewHolder(itemView: View) : parent<CustomerExpandableItem>(itemView) {

    var realItemData: CustomerExpandableItem? = null
    internal var tv_tdate: TextView
    internal var tv_revoke: RoundTextView
    internal var tv_amount: TextView
    internal var iv_arrows: ImageView
    internal var view_line: View
    var revoke: ((String?, Boolean) -> Unit)? = null


    init {
        tv_tdate = itemView.findViewById(R.id.tv_tdate) as TextView
        tv_revoke = itemView.findViewById(R.id.tv_revoke) as RoundTextView
        tv_amount = itemView.findViewById(R.id.receipts) as TextView
        iv_arrows = itemView.findViewById(R.id.iv_arrows) as ImageView
        view_line = itemView.findViewById(R.id.view_line) as View
    }

    override fun bindView(itemData: CustomerExpandableItem, position: Int, imageClickListener: ItemDataClickListener<*>) {
        // onAnimationUpdate reads this stored item. Before the first bind it is null, so the
        // divider stays visible.
        realItemData = itemData
        // This library call wires the whole row to the expand/collapse click handling for this
        // item and position.
        setRelativeLayoutClickable(itemView, itemData, imageClickListener, position)
        // When there is no receipt or date, the date shows "-". The amount goes through toNumber,
        // and both values are rendered as coloured HTML.
        tv_tdate.text = Html.fromHtml("业务日期:  <font color='#2f2f2f'>${itemData.customerReceipt?.date ?: "-"}" + "<font>")
        tv_amount.text = Html.fromHtml("收款金额:  <font color='#26ceb4'>${itemData.customerReceipt?.amount_received.toNumber()}元" + "<font>")

        // The flag is true only when is_online_order is "1", so a null or missing receipt sends
        // false together with a null id.
        tv_revoke.setOnClickListener { revoke?.invoke(itemData.customerReceipt?.receipt_id, itemData.customerReceipt?.is_online_order == "1") }
    }

    override fun updateCountNumber(text: String) {

    }

    override fun setCountVisible(visibility: Int) {

    }

    /**
     * The arrow follows the animated value frame by frame. The cast means the animator must
     * produce Float values. The divider is re-evaluated on each frame, hidden while isExpand is
     * true and shown otherwise.
     */
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        iv_arrows.rotation = valueAnimator.animatedValue as Float
        if (realItemData?.isExpand == true) {
            view_line.visibility = View.GONE
        } else {
            view_line.visibility = View.VISIBLE
        }
    }

    override fun onParentItemClick(path: String) {

    }

    /**
     * Angles the arrow rests at: 0 when collapsed and 180 when expanded. They are the bounds for
     * the rotation shown in onAnimationUpdate.
     */
    override fun closeDegree(): Int = 0

    override fun openDegree(): Int = 180

}
