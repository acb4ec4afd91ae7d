/*
 * Shows a full-width confirmation dialog with no title bar, whose title, message and button texts
 * are picked by an integer type code. The newInstance factory puts the type in the fragment
 * arguments and keeps an optional styled message in a field. onCreateView styles the window,
 * inflates the layout and hands it to initView, which fills the texts from the type and wires both
 * buttons. Callers register left and right listeners before showing it. Each button runs its
 * listener, if one is set, and then dismisses the dialog.
 */
package com.solsarex.saas.easy.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.utils.UiUtils

class ConfirmCommonDialog : DialogFragment() {

    /**
     * Message text used only by type 11. It is set by newInstance and kept in this field, not in
     * the arguments Bundle.
     */
    private var spanned: Spanned? = null
    /**
     * Optional listeners. When one is null, its button only dismisses the dialog.
     */
    private var leftListener: LeftListener? = null
    private var rightListener: RightListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Removes the default title bar. It runs before the layout is inflated, because a window
        // feature must be requested before the dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            // A transparent window background lets only the layout's own shaped background show.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Adds 40dp of inset on each side and 5px above and below. Together with the
            // MATCH_PARENT width below, the dialog spans the screen width minus 80dp.
            window.decorView.setPadding(UiUtils.dp2px(40f), 5, UiUtils.dp2px(40f), 5)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
        val view = inflater.inflate(R.layout.layout_confirm_dialog, container)
        initView(view)
        return view
    }


    private fun initView(view: View) {
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        val tv_message = view.findViewById<TextView>(R.id.tv_message)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tv_confirm = view.findViewById<TextView>(R.id.tv_confirm)

        arguments?.getString("content")
        // Falls back to 0, the whole-order credit prompt, when the key is missing. It is null when
        // there are no arguments, and then no branch matches.
        val type = arguments?.getInt("type", 0)
        // Each branch overwrites only what it sets; anything it leaves alone keeps the layout's
        // own text, visibility and background. For example, type 4 sets only the title and
        // message, so both button labels come from the layout. An unknown code such as 18 leaves
        // the whole layout as inflated.
        when (type) {
            //整单赊欠
            0 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "是否整单赊欠？"
                tv_cancel.text = "取消"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)
            }
            //收银成功
            1 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "收银成功，是否打印销售单？"
                tv_cancel.text = "继续开单"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_26_fc_r4)
            }
            //作废这笔费用吗?
            2 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "确定作废这笔费用吗?作废后将\n不可恢复!"
                tv_cancel.text = "取消"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)
            }
            //确定删除此客户吗?
            3 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "确定删除此客户吗?"
                tv_cancel.text = "取消"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)
            }
            //退出登录
            4 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "是否退出登录?"
            }
            //确认发送实名认证短信
            5 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "该客户的手机将会收到一条实名\n认证的短信,确认发送?"
                tv_cancel.text = "取消"
                tv_confirm.text = "立即发送"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)
            }
            //撤销此订单
            6 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "确定撤销此订单?"
                tv_cancel.text = "取消"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)
            }
            //作废此收款单
            7 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "确定作废此收款单吗?作废后将不可恢复!"
                tv_cancel.text = "取消"
            }

            //在线支付的订单撤销后支付款将原路退回，是否撤销该收款单？
            14 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "在线支付的订单撤销后支付款将原路退回，是否撤销该收款单？"
                tv_cancel.text = "取消"
            }

            //退款确认
            16 -> {
                // Hiding the title leaves only the message above the buttons.
                tv_title.visibility = View.GONE
                tv_message.text = "金额将原路退回至对方账户，是否确定退款？"
            }

            //持卡人不一致，请重新修改资料
            15 -> {
                tv_title.visibility = View.GONE
                // Type 15 is not cancelable, so with cancel hidden the confirm button is the only
                // way to close it.
                tv_cancel.visibility = View.GONE
                tv_message.text = "持卡人姓名和身份证姓名不一致，请重新修改资料"

            }

            //商家未做实名认证
            10 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "商家还未做实名认证,请完成实名认证后再使用签名服务!"
                tv_confirm.text = "立即认证"

            }

            //客户未做实名认证
            9 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "客户还未做实名认证,请完成实名认证后再使用签名服务!"
                tv_confirm.text = "立即认证"
            }

            //商家实名认证次数不足
            8 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "商家实名认证次数不足,请先购买套餐!"
                tv_confirm.text = "立即购买"
            }
            //未发送-立即发送
            11 -> {
                tv_title.text = "温馨提示"
                // Uses the Spanned passed to newInstance. If that was omitted, the message shows
                // no text.
                tv_message.text = spanned
                tv_cancel.text = "取消"
                tv_confirm.text = "立即发送"
                tv_cancel.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)
            }
            //注销账号
            17 -> {
                tv_title.text = "确定注销此账号？"
                tv_message.text = "注销后，此账号不可再使用，如需继续使用可联系客服申请恢复。"
            }

            //确定清空所有数据?数据清空后无法恢复,请谨慎操作！
            12 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "确定清空所有数据?数据清空后无法恢复，请谨慎操作！"
                tv_cancel.text = "取消"

            }//在线支付的订单撤销后支付款将原路退回，是否撤销该销售单？
            13 -> {
                tv_title.text = "温馨提示"
                tv_message.text = "在线支付的订单撤销后支付款将原路退回，是否撤销该销售单？"
                tv_cancel.text = "取消"

            }
        }
        // The listener runs before dismiss, so it still sees the dialog attached.
        tv_cancel.setOnClickListener {
            leftListener?.onClick()
            dismiss()
        }
        tv_confirm.setOnClickListener {
            rightListener?.onClick()
            dismiss()
        }
    }

    interface LeftListener {
        fun onClick()
    }

    interface RightListener {
        fun onClick()
    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    fun setLeftListener(leftListener: LeftListener) {
        this.leftListener = leftListener
    }

    companion object {

        /**
         * type selects the branch in initView, and spanned is read only by type 11.
         */
        fun newInstance(type: Int, content: String?, spanned: Spanned? = null): ConfirmCommonDialog {
            val fragment = ConfirmCommonDialog()
            fragment.spanned = spanned
            val args = Bundle()
            args.putInt("type", type)
            args.putString("content", content)
            // Only type 1 returns true. Every other type can't be closed with back or an outside
            // tap, only with a button.
            fragment.isCancelable = type == 1
            fragment.arguments = args
            return fragment
        }
    }


}
