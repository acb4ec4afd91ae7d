/*
 * Collects real-name verification data for a wallet account, either for a personal applicant (type
 * 1) or for a business applicant (any other type). It handles both a new application and an edit
 * of one passed in the launching Intent. onInit shapes the layout by type, wires every listener
 * through initEvent, and in edit mode copies the passed PersonalApply or CompanyApply into fields
 * and views. Photo taps set mUploadType and request permissions. onActivityResult then routes the
 * captured file either to card-number OCR or to an upload, and the upload's ids go into the apply
 * object before OCR fills the form. mType and mUploadType are shared state that every asynchronous
 * response reads to choose which apply object and which views to write, so they must be set before
 * each flow starts.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.permissions.RxPermissions
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.wallet.bank.BankBranchSelectActivity
import com.solsarex.saas.easy.activity.wallet.bank.BankSelectActivity
import com.solsarex.saas.easy.bean.wallet.AgreementData
import com.solsarex.saas.easy.bean.wallet.BankArea
import com.solsarex.saas.easy.bean.wallet.BankCardInfoEntity
import com.solsarex.saas.easy.bean.wallet.BankInfo
import com.solsarex.saas.easy.bean.wallet.BusinessLicenseInfo
import com.solsarex.saas.easy.bean.wallet.CompanyApply
import com.solsarex.saas.easy.bean.wallet.IdCardInfo
import com.solsarex.saas.easy.bean.wallet.PersonalApply
import com.solsarex.saas.easy.bean.wallet.UploadResult
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.common.base.activity.ProgressActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.BottomDialogUtils
import com.solsarex.saas.easy.utils.FileUtils
import com.solsarex.saas.easy.utils.SpanUtil
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import com.solsarex.saas.easy.view.dialog.LoadingDialog
import com.solsarex.saas.easy.widget.roundview.RoundRelativeLayout
import com.solsarex.saas.easy.widget.roundview.RoundTextView
import com.solsarex.saas.entity.wallet.BankBranch

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref

class AuthenticationActivity : ProgressActivity() {

    /**是否为修改认证信息*/
    var mIsEdit = false

    /**1:个人认证 2:企业认证*/
    var mType = 1

    /**当前上传的照片类型，1：身份证正面 2：身份证反面 3：营业执照 4：银行卡*/
    var mUploadType = 1

    /**
     * Taken from the apply_id extra in onInit. It is null for the edit launchers, which do not put
     * that extra.
     */
    var mApplyId: String? = null
    /**
     * Personal application under construction. Edit mode replaces it with the person_info extra,
     * and when mType is 1 it receives upload ids and the payment password.
     */
    var mPersonApply = PersonalApply()
    /**
     * Business application under construction. Edit mode replaces it with the company_info extra.
     * Business-license uploads (mUploadType 3) always write here, whatever mType is.
     */
    var mCompanyApply = CompanyApply()

    /**
     * Sent to SetPayPwdActivity as the pwd extra when non-null. It is set from that screen's
     * result or, in edit mode, from the apply object's password.
     */
    private var mPwd: String? = null

    /**
     * Bank of the settlement card. It is written by the card-number lookup, the bank picker result
     * (0x1036) and edit mode, and it is cleared when the card number field becomes empty. Branch
     * selection refuses to open while it is null.
     */
    var mBankInfo: BankInfo? = null

    /**
     * Passed to the branch picker, which refuses to open while this is null or empty. Edit mode
     * copies it from the apply object.
     */
    var mAreaName: String? = null

    /**
     * Set from the branch picker result (0x1037) or in edit mode. Its code is sent back to the
     * picker as the current selection.
     */
    var mBankBranch: BankBranch? = null

    /**
     * Edit mode fills only itemNo here, so showAreaDialog shows this city's itemName as null while
     * the province prompt is displayed.
     */
    var mCity: BankArea? = null

    var mProvince: BankArea? = null

    /**
     * Views of the most recently opened area dialog. They are kept in fields so they stay
     * reachable after showAreaDialog returns, and each call replaces them.
     */
    var mTvProvince: TextView? = null
    var mTvCity: TextView? = null

    var mIsCountDown = false

    /**
     * Disposed and cleared in onDestroy if it is still active.
     */
    var mTimer: Disposable? = null

    val mTime = 60

    /**
     * Cached agreement file path. Once it is non-null, tapping the link opens it directly without
     * another request.
     */
    private var mAgreementUrl: String? = null
    /**
     * Flipped by every tap on view_protocol. It starts false, so the unchecked icon stays until
     * the first tap.
     */
    var mProtocolFlag = false

    /**日期选择器相关填充数据*/
    var mCustomerDateIndex = 0

    /**
     * lateinit, so the time-change callback in showDateDialog throws
     * UninitializedPropertyAccessException if it runs before mTvStart or mTvEnd has been assigned.
     */
    lateinit var mDateCancelView: View
    lateinit var mDateConfirmView: View
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mStartLine: View
    lateinit var mEndLine: View

    /**
     * Rebuilt on every showDateDialog call, so each opening starts from the current beginDate.
     */
    lateinit var mPickView: TimePickerView

    /**
     * Order matters here. initEvent runs before the edit-mode prefill, so the setText on
     * etv_card_no below already fires the card-number watcher and a getBankName lookup. Its
     * response can later overwrite the mBankInfo built from the apply object.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        //toolbar
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { finish() }

        // Defaults are false and 1, so a bare Intent opens a new personal application.
        mIsEdit = intent.getBooleanExtra("is_edit", false)
        mType = intent.getIntExtra("type", 1)
        mApplyId = intent.getStringExtra("apply_id")

        // Only type 1 hides the company name, license number, email and license-photo rows. Any
        // other type shows all four.
        if (mType == 1) {
            //不同个人/企业不同界面
            findViewById<TextView>(R.id.tv_type).text = "认证类型: 个人"
            findViewById<TextView>(R.id.tv_name_label).text = "姓名*"
            findViewById<EditText>(R.id.etv_name).hint = "请填写本人身份证姓名"
            findViewById<EditText>(R.id.etv_identity_card_no).hint = "请填写本人身份证号码"
            findViewById<LinearLayout>(R.id.view_company).visibility = View.GONE
            findViewById<LinearLayout>(R.id.view_business_license_no).visibility = View.GONE
            findViewById<LinearLayout>(R.id.view_email).visibility = View.GONE
            findViewById<LinearLayout>(R.id.view_business_license).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_type).text = "认证类型: 个体工商户"
            findViewById<TextView>(R.id.tv_name_label).text = "法人姓名*"
            findViewById<EditText>(R.id.etv_name).hint = "请填写法人姓名"
            findViewById<EditText>(R.id.etv_identity_card_no).hint = "请填写法人本人身份证号码"
            findViewById<LinearLayout>(R.id.view_company).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.view_business_license_no).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.view_email).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.view_business_license).visibility = View.VISIBLE
        }
        // Each label is passed to SpanUtil.setTextColorSpan with #ff0000 and "*". This includes
        // labels of rows hidden for the current type.
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_name_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_identity_card_no_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_dead_date_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_company_name_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_business_license_no_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_email_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_card_username_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_card_no_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_bank_name_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_area_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_pay_pwd_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_subbranch_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_phone_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_code_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_identity_label), Color.parseColor("#ff0000"), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_business_license_label), Color.parseColor("#ff0000"), "*")

        initEvent()

        if (mIsEdit) {
            findViewById<TextView>(R.id.toolbar_title).text = "修改认证信息"
            findViewById<TextView>(R.id.tv_pay_pwd).text = "已设置"
            //初始化数据
            if (mType == 1) {
                // startEditPersonal puts this extra under the same key. The non-null cast requires
                // it to be present and to be a PersonalApply.
                mPersonApply = intent.getSerializableExtra("person_info") as PersonalApply
                findViewById<EditText>(R.id.etv_name).setText(mPersonApply.idCardName)
                findViewById<EditText>(R.id.etv_identity_card_no).setText(mPersonApply.idCardNumber)
                findViewById<EditText>(R.id.etv_card_username).setText(mPersonApply.settleAcctName)
                findViewById<EditText>(R.id.etv_card_no).setText(mPersonApply.settleAcctBankAcctNo)
                findViewById<EditText>(R.id.etv_phone).setText(mPersonApply.mobileNumber)
                // Personal photos load idCardCopy and idCardNational as given, while the business
                // branch below prefixes each stored path with defaultHost.
                Glide.with(this).load(mPersonApply.idCardCopy).into(findViewById<ImageView>(R.id.img_identity_card_positive))
                Glide.with(this).load(mPersonApply.idCardNational).into(findViewById<ImageView>(R.id.img_identity_card_background))
                // The validity is stored as "begin,end". Only a value that splits into exactly two
                // parts replaces beginDate and endDate; one part or three parts leave today's
                // defaults and the label untouched.
                if (!mPersonApply.idCardValidTime.isNullOrEmpty()) {
                    val list = mPersonApply.idCardValidTime!!.split(",")
                    if (list.size == 2) {
                        beginDate = list[0]
                        endDate = list[1]
                        findViewById<TextView>(R.id.tv_dead_date).text = "$beginDate,$endDate"
                    }
                }
                // Bank, branch and area are rebuilt from flat fields so the branch check and the
                // pickers treat them as already chosen. mCity receives only the address code.
                mBankInfo = BankInfo()
                mBankInfo!!.bankCode = mPersonApply.settleAcctBankCode
                mBankInfo!!.bankName = mPersonApply.bankName
                findViewById<TextView>(R.id.tv_bank_name).text = mBankInfo!!.bankName
                mBankBranch = BankBranch()
                mBankBranch!!.ylBankBranchCode = mPersonApply.settleAcctBankBranchCode
                mBankBranch!!.ylBankBranchName = mPersonApply.bankBranchName
                findViewById<TextView>(R.id.tv_subbranch).text = mBankBranch!!.ylBankBranchName
                mAreaName = mPersonApply.areaName
                findViewById<TextView>(R.id.tv_area).text = mAreaName
                mCity = BankArea()
                mCity!!.itemNo = mPersonApply.settleAcctBankAddressCode
                mPwd = mPersonApply.password
            }
            //企业
            else {
                // startEditCompany puts this extra under the same key. The cast requires it to be
                // a CompanyApply.
                mCompanyApply = intent.getSerializableExtra("company_info") as CompanyApply
                findViewById<EditText>(R.id.etv_name).setText(mCompanyApply.legalPersonIdCard?.legalPersonIdCardName)
                findViewById<EditText>(R.id.etv_identity_card_no).setText(mCompanyApply.legalPersonIdCard?.legalPersonIdCardNumber)
                // Uses the same "begin,end" split rule as the personal branch. It reads the
                // validity from legalPersonIdCard, which may be null, in which case the check
                // skips the block.
                if (!mCompanyApply.legalPersonIdCard?.legalPersonIdCardValidTime.isNullOrEmpty()) {
                    val list = mCompanyApply.legalPersonIdCard?.legalPersonIdCardValidTime!!.split(",")
                    if (list.size == 2) {
                        beginDate = list[0]
                        endDate = list[1]
                        findViewById<TextView>(R.id.tv_dead_date).text = "$beginDate,$endDate"
                    }
                }
                findViewById<EditText>(R.id.etv_company_name).setText(mCompanyApply.shortName)
                findViewById<EditText>(R.id.etv_business_license_no).setText(mCompanyApply.businessLicense?.businessLicenseNumber)
                findViewById<EditText>(R.id.etv_email).setText(mCompanyApply.contactEmail)
                // Each business photo URL is defaultHost followed directly by the stored relative
                // path.
                Glide.with(this).load("${mCompanyApply.defaultHost}${mCompanyApply.legalPersonIdCard?.legalPersonIdCardCopyPath}").into(findViewById<ImageView>(R.id.img_identity_card_positive))
                Glide.with(this).load("${mCompanyApply.defaultHost}${mCompanyApply.legalPersonIdCard?.legalPersonIdCardNationalPath}").into(findViewById<ImageView>(R.id.img_identity_card_background))
                Glide.with(this).load("${mCompanyApply.defaultHost}${mCompanyApply.businessLicense?.businessLicenseCopyPath}").into(findViewById<ImageView>(R.id.img_business_license))
                findViewById<EditText>(R.id.etv_card_username).setText(mCompanyApply.settleAcct?.settleAcctName)
                findViewById<EditText>(R.id.etv_card_no).setText(mCompanyApply.settleAcct?.settleAcctBankAcctNo)

                // Same rebuild as the personal branch, but the values come from settleAcct, whose
                // null fields simply leave the corresponding values null.
                mBankInfo = BankInfo()
                mBankInfo!!.bankCode = mCompanyApply.settleAcct?.settleAcctBankCode
                mBankInfo!!.bankName = mCompanyApply.settleAcct?.bankName
                findViewById<TextView>(R.id.tv_bank_name).text = mBankInfo!!.bankName
                mBankBranch = BankBranch()
                mBankBranch!!.ylBankBranchCode = mCompanyApply.settleAcct?.settleAcctBankBranchCode
                mBankBranch!!.ylBankBranchName = mCompanyApply.settleAcct?.bankBranchName
                findViewById<TextView>(R.id.tv_subbranch).text = mBankBranch!!.ylBankBranchName
                mAreaName = mCompanyApply.settleAcct?.areaName
                findViewById<TextView>(R.id.tv_area).text = mAreaName
                mCity = BankArea()
                mCity!!.itemNo = mCompanyApply.settleAcct?.settleAcctBankAddressCode
                findViewById<EditText>(R.id.etv_phone).setText(mCompanyApply.contactMobileNumber)
                mPwd = mCompanyApply.password
            }
        } else {
            // A new application starts with the password marked as not set, and mPwd stays null
            // until SetPayPwdActivity returns.
            findViewById<TextView>(R.id.toolbar_title).text = "实名认证"
            findViewById<TextView>(R.id.tv_pay_pwd).text = "未设置"
        }

        initProtocol()
    }

    /**
     * Only the bracketed agreement title gets the color and the click. start comes from indexOf on
     * the same literal, so both strings must match exactly; otherwise start is -1.
     */
    private fun initProtocol() {
        val style = SpannableString("已阅读并同意《新网银行好惠通业务服务协议》")
        val start = style.indexOf("《新网银行好惠通业务服务协议》")
        val end = start + "《新网银行好惠通业务服务协议》".length
        style.setSpan(ForegroundColorSpan(Color.parseColor("#c4867c")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The first tap with no cached URL fetches the agreement, and getAgreement opens it on
        // success. Later taps open the cached URL directly.
        style.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (mAgreementUrl.isNullOrEmpty()) {
                    getAgreement()
                } else {
                    H5Activity.start(this@AuthenticationActivity, R.style.AppBaseTheme, mAgreementUrl, "新网服务协议")
                }
            }

            // Clears the underline that ClickableSpan would otherwise draw.
            override fun updateDrawState(ds: TextPaint?) {
                ds?.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_protocol).apply {
            text = style
            // Without LinkMovementMethod the ClickableSpan receives no taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        // A transparent highlight hides the selection tint drawn over the span while it is
        // pressed.
        findViewById<TextView>(R.id.tv_protocol).highlightColor = Color.TRANSPARENT
    }

    /**获取服务协议*/
    private fun getAgreement() {
        val idCardNo = findViewById<EditText>(R.id.etv_identity_card_no).text.toString()
        val name = findViewById<EditText>(R.id.etv_name).text.toString()
        val phone = findViewById<EditText>(R.id.etv_phone).text.toString()
        // Both image ids are read from the apply object that matches mType, as uploadImageData
        // fills them. They must be non-empty before the agreement request is sent.
        val imgFrontId = if (mType == 1) mPersonApply.xwFrontImageId else mCompanyApply.xwFrontImageId
        val imgBackId = if (mType == 1) mPersonApply.xwBackImageId else mCompanyApply.xwBackImageId
        // Validation runs in two stages: ID number, name and both ID-photo ids first, then the
        // phone. The image ids exist only after both ID sides have been uploaded in this session
        // or, in edit mode, if the passed apply object already holds them.
        if (idCardNo.isNullOrEmpty() || name.isNullOrEmpty() || imgFrontId.isNullOrEmpty()
                || imgBackId.isNullOrEmpty()) {
            ToastUtils.show("请先填写身份证信息")
            return
        }
        if (phone.isNullOrEmpty()){
            ToastUtils.show("请填写开户银行手机号")
            return
        }
        // On success the returned path is cached and opened, so later taps skip the request.
        WalletService.xwAgreement(idCardNo, name, phone, imgFrontId, imgBackId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgreementData>() {
                    override fun onSucceed(t: AgreementData?) {
                        mAgreementUrl = t?.filePath
                        LogUtils.d("url: $mAgreementUrl")
                        // A null path leaves the cache unset, so the next tap requests the
                        // agreement again.
                        if (mAgreementUrl != null) {
                            H5Activity.start(this@AuthenticationActivity, R.style.AppBaseTheme, mAgreementUrl, "新网服务协议")
                        }
                    }
                })
    }

    /**
     * Every upload entry point, whether placeholder or image, only sets mUploadType and calls
     * judgePermission. The actual handling happens in onActivityResult.
     */
    private fun initEvent() {
        //日期
        findViewById<TextView>(R.id.tv_dead_date).setOnClickListener { showDateDialog() }
        //证件样例查看弹窗
        findViewById<TextView>(R.id.tv_sample).setOnClickListener { showSampleDialog() }
        //上传证件照
        findViewById<RoundRelativeLayout>(R.id.view_identity_card_positive).setOnClickListener {
            mUploadType = 1
            judgePermission()
        }
        findViewById<ImageView>(R.id.img_identity_card_positive).setOnClickListener {
            mUploadType = 1
            judgePermission()
        }
        findViewById<RoundRelativeLayout>(R.id.view_identity_card_background).setOnClickListener {
            mUploadType = 2
            judgePermission()
        }
        findViewById<ImageView>(R.id.img_identity_card_background).setOnClickListener {
            mUploadType = 2
            judgePermission()
        }
        findViewById<RoundRelativeLayout>(R.id.view_upload_business_license).setOnClickListener {
            mUploadType = 3
            judgePermission()
        }
        findViewById<ImageView>(R.id.img_business_license).setOnClickListener {
            mUploadType = 3
            judgePermission()
        }
        findViewById<LinearLayout>(R.id.view_bank).setOnClickListener {
            // The current bank code is passed along so the picker can mark it. The result comes
            // back under request code 0x1036.
            BankSelectActivity.start(this, mBankInfo?.bankCode)
        }
        findViewById<LinearLayout>(R.id.view_area).setOnClickListener { showAreaDialog() }
        // The branch picker needs both a bank and an area, checked in that order. The chosen
        // branch returns under 0x1037.
        findViewById<LinearLayout>(R.id.view_branch).setOnClickListener {
            if (mBankInfo == null) {
                ToastUtils.show("请先选择开户银行")
                return@setOnClickListener
            }
            if (mAreaName.isNullOrEmpty()) {
                ToastUtils.show("请先选择开户地区")
                return@setOnClickListener
            }
            BankBranchSelectActivity.start(this, mAreaName, mBankInfo?.bankCode, mBankBranch?.ylBankBranchCode)
        }
        findViewById<ImageView>(R.id.iv_get_pic).setOnClickListener {
            mUploadType = 4
            judgePermission()
        }
        findViewById<LinearLayout>(R.id.view_pay_pwd).setOnClickListener {
            // Uses the same request code, 0x1034, that onActivityResult reads the pwd extra from.
            // An existing password is forwarded only when mPwd is non-null.
            startActivityForResult(Intent(this, SetPayPwdActivity::class.java).apply {
                mPwd?.let { putExtra("pwd", it) }
            }, 0x1034)
        }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(GetCodeClickListener(this))
        findViewById<RelativeLayout>(R.id.view_protocol).setOnClickListener {
            // Only the icon reflects the flag here. Its value is read wherever the form is
            // confirmed.
            mProtocolFlag = !mProtocolFlag
            if (mProtocolFlag) {
                findViewById<ImageView>(R.id.img_protocol).setImageResource(R.mipmap.ic_button_select_02)
            } else {
                findViewById<ImageView>(R.id.img_protocol).setImageResource(R.mipmap.ic_button_select_01)
            }
        }
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener(ConfirmClickListener(this))
        // Fires on every edit, including setText from card OCR and from the edit prefill. Each
        // change of six or more characters sends a bank lookup.
        findViewById<EditText>(R.id.etv_card_no).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                getBankName()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    fun showTipDialog() {
        ConfirmCommonDialog.newInstance(15, null).show(supportFragmentManager, "common")
    }

    /**
     * The picker opens at beginDate. Scroll changes are written live into the start or end field
     * chosen by mCustomerDateIndex, and final selection goes to DateSelectListener.
     */
    private fun showDateDialog() {
        mCustomerDateIndex = 0
        mPickView = TimePickerBuilder(this, DateSelectListener)
                .setLayoutRes(R.layout.dialog_date_select, DateLayoutListener(this))
                .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                    override fun onTimeSelectChanged(date: Date) {
                        // Uses the same yyyy-MM-dd pattern that the OCR results are converted to,
                        // so both sources produce text in the same format.
                        val time = SimpleDateFormat("yyyy-MM-dd").format(date)
                        if (mCustomerDateIndex == 0) {
                            mTvStart.text = time
                        } else {
                            mTvEnd.text = time
                        }
                    }
                })
                .setOutSideCancelable(false)
                .build()
        mPickView.setDate(TimeUtil.str2Calendar(beginDate))
        mPickView.show()
    }

    /**
     * The red span starts at the three-requirement phrase and runs to text.length. Because that
     * phrase is the tail of the same literal, the span covers exactly it.
     */
    private fun showSampleDialog() {
        val dialog = AlertDialog.Builder(this).create()
        val view = layoutInflater.inflate(R.layout.dialog_identity_sample, null)
        view.findViewById<TextView>(R.id.tv_content).apply {
            val text = SpannableString("大陆公民持有的本人有效二代身份证；拍摄时确保证件边框完整,字体清晰,亮度均匀;")
            val colorSpan = ForegroundColorSpan(Color.parseColor("#e73146"))
            text.setSpan(colorSpan, text.indexOf("边框完整,字体清晰,亮度均匀;"), text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setText(text)
        }
        view.findViewById<View>(R.id.img_close).setOnClickListener { dialog.dismiss() }
        dialog.setView(view)
        dialog.show()
    }

    @SuppressLint("CheckResult")
    fun judgePermission() {
        // Storage and camera are requested together, and the camera opens only when the emitted
        // flag is true. A denial does nothing, and mUploadType stays set for the next tap.
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe {
            // 权限通过后拍照
            if (it) {
                FileUtils.toCamera(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, such as a cancelled picker or capture, is ignored and keeps the prior
        // state.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 0x1036) {
            // The bank picker's result replaces whatever the card-number lookup had set.
            mBankInfo = data?.getSerializableExtra("bank_info") as BankInfo
            findViewById<TextView>(R.id.tv_bank_name).text = mBankInfo?.bankName
        } else if (requestCode == 0x1037) {
            mBankBranch = data?.getSerializableExtra("data") as BankBranch
            findViewById<TextView>(R.id.tv_subbranch).text = mBankBranch?.ylBankBranchName
        } else if (requestCode == 0x1034) {
            // The new password is also copied into the apply object matching mType, so both stay
            // in step.
            mPwd = data?.getStringExtra("pwd")
            if (mType == 1) {
                mPersonApply.password = mPwd
            } else {
                mCompanyApply.password = mPwd
            }
            findViewById<TextView>(R.id.tv_pay_pwd).text = "已设置"
        } else if (requestCode == REQUEST_CODE_BANKCARD) {
            val path = FileUtils.getSaveFile(applicationContext).absolutePath
            if (mUploadType == 4) {
                getCardInfo(path)
            } else {
                uploadImageData(path)
            }
        }
    }

    /**
     * CardInfoOnSubscribe turns the file path into the request value on an io thread, and flatMap
     * sends it to getCardInfo. The result is observed on the main thread because it writes a view.
     * Setting the card number fires the watcher, so getBankName then looks up the bank for the
     * recognized number.
     */
    private fun getCardInfo(filePath: String) {
        Flowable.create(CardInfoOnSubscribe(filePath), BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    WalletService.getCardInfo(it).compose(bindUntilDestroy())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BankCardInfoEntity>() {
                    override fun onSucceed(t: BankCardInfoEntity?) {
                        findViewById<EditText>(R.id.etv_card_no).setText(t?.card_num)
                    }

                    override fun showProgressDialog(): Context {
                        return this@AuthenticationActivity
                    }

                    override fun showToast(): Boolean {
                        return false
                    }
                })
    }

    /**
     * An empty field clears both mBankInfo and the bank label. One to five characters change
     * nothing, and six or more send a lookup. Typing a 16-digit number key by key sends 11
     * lookups, for lengths 6 through 16. A null response keeps the previous bank.
     */
    private fun getBankName() {
        val cardNo = findViewById<EditText>(R.id.etv_card_no).text.toString()
        if (cardNo.isNullOrEmpty()) {
            mBankInfo = null
            findViewById<TextView>(R.id.tv_bank_name).text = ""
        } else if (cardNo.length > 5) {
            WalletService.getBankCode(cardNo)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<BankInfo>() {
                        override fun onSucceed(t: BankInfo?) {
                            if (t != null) {
                                mBankInfo = t
                                findViewById<TextView>(R.id.tv_bank_name).text = mBankInfo?.bankName
                            }
                        }

                        override fun showToast(): Boolean {
                            return false
                        }
                    })
        }
    }

    private fun uploadImageData(imagePath: String) {
        val file = File(imagePath)
        // A missing file stops the method with a toast before any request is made.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        LogUtils.d("path:${file.absolutePath}")
        LogUtils.d("size:${file.length()}")
        WalletService.uploadImage(file, true).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<UploadResult>?>() {
                    // The loading dialog is created fresh for each upload here and closed in
                    // onFinish.
                    override fun onBefore() {
                        mLoadingDialog = LoadingDialog()
                        mLoadingDialog!!.initDialog(this@AuthenticationActivity)
                        mLoadingDialog!!.setTitle("正在上传...")
                        mLoadingDialog!!.show()
                    }

                    override fun onSucceed(t: List<UploadResult>?) {
                        ToastUtils.showShort("上传成功")
                        // Only the first element of the response is used. The list must be
                        // non-null and non-empty.
                        val result = t!![0]
                        // Front side. The xwFildId stored here becomes the xwFrontImageId that
                        // getAgreement requires.
                        if (mUploadType == 1) {
                            findViewById<ImageView>(R.id.img_identity_card_positive).visibility = View.VISIBLE
                            if (mType == 1) {
                                mPersonApply.idCardCopyPath = result.path
                                mPersonApply.idCardCopyMediaId = result.ylMediaId
                                mPersonApply.xwFrontImageId = result.xwFildId
                            } else {
                                // legalPersonIdCard is created on first use, so a new business
                                // application can store the front or back side, whichever is
                                // uploaded first.
                                if (mCompanyApply.legalPersonIdCard == null) {
                                    mCompanyApply.legalPersonIdCard = CompanyApply.LegalPersonIdCard()
                                }
                                mCompanyApply.legalPersonIdCard!!.legalPersonIdCardCopyPath = result.path
                                mCompanyApply.legalPersonIdCard!!.legalPersonIdCardCopyMediaId = result.ylMediaId
                                mCompanyApply.xwFrontImageId = result.xwFildId
                            }
                            Glide.with(this@AuthenticationActivity).load(result.url).into(findViewById<ImageView>(R.id.img_identity_card_positive))
                            // OCR runs on the local file after the upload succeeds, so a failed
                            // upload fills no form fields.
                            getIdCardInfo(imagePath)
                        } else if (mUploadType == 2) {
                            findViewById<ImageView>(R.id.img_identity_card_background).visibility = View.VISIBLE
                            if (mType == 1) {
                                mPersonApply.idCardNationalPath = result.path
                                mPersonApply.idCardNationalMediaId = result.ylMediaId
                                mPersonApply.xwBackImageId = result.xwFildId
                            } else {
                                if (mCompanyApply.legalPersonIdCard == null) {
                                    mCompanyApply.legalPersonIdCard = CompanyApply.LegalPersonIdCard()
                                }
                                mCompanyApply.legalPersonIdCard!!.legalPersonIdCardNationalPath = result.path
                                mCompanyApply.legalPersonIdCard!!.legalPersonIdCardNationalMediaId = result.ylMediaId
                                mCompanyApply.xwBackImageId = result.xwFildId
                            }
                            Glide.with(this@AuthenticationActivity).load(result.url).into(findViewById<ImageView>(R.id.img_identity_card_background))
                            getIdCardInfo(imagePath)
                        } else if (mUploadType == 3) {
                            findViewById<ImageView>(R.id.img_business_license).visibility = View.VISIBLE
                            if (mCompanyApply.businessLicense == null) {
                                mCompanyApply.businessLicense = CompanyApply.BusinessLicense()
                            }
                            mCompanyApply.businessLicense!!.businessLicenseCopyPath = result.path
                            mCompanyApply.businessLicense!!.businessLicenseCopyMediaId = result.ylMediaId
                            Glide.with(this@AuthenticationActivity).load(result.url).into(findViewById<ImageView>(R.id.img_business_license))
                            getBusinessLicenseInfo(imagePath)
                        }
                    }

                    // Runs after the upload finishes and closes the dialog opened in onBefore.
                    override fun onFinish() {
                        if (mLoadingDialog != null) {
                            mLoadingDialog!!.close()
                        }
                    }
                })
    }

    /**ocr获取身份证内容*/
    private fun getIdCardInfo(filePath: String) {
        // The side is sent as "face" when mUploadType is 1 and as "back" otherwise.
        Flowable.create(IdCardInfoOnSubscribe(filePath), BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    WalletService.getIdenticationInfo(it, if (mUploadType == 1) "face" else "back").compose(bindUntilDestroy())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<IdCardInfo>() {
                    override fun onSucceed(t: IdCardInfo?) {
                        // A null result leaves the form unchanged.
                        if (t == null) return
                        if (mUploadType == 1) {
                            // The front side fills the ID name into both the name field and the
                            // card holder field, plus the ID number.
                            findViewById<EditText>(R.id.etv_name).setText(t.name)
                            findViewById<EditText>(R.id.etv_card_username).setText(t.name)
                            findViewById<EditText>(R.id.etv_identity_card_no).setText(t.num)
                        } else if (mUploadType == 2) {
                            // Eight-digit yyyyMMdd text is rewritten as yyyy-MM-dd, for example
                            // "YYYYMMDD" becomes "YYYY-MM-DD".
                            val inFormat = SimpleDateFormat("yyyyMMdd")
                            val outFormat = SimpleDateFormat("yyyy-MM-dd")
                            beginDate = outFormat.format(inFormat.parse(t.start_date))
                            endDate = try {
                                outFormat.format(inFormat.parse(t.end_date))
                            } catch (e: ParseException) {
                                // An end value that does not parse is kept exactly as sent. A null
                                // one keeps the previous endDate.
                                t.end_date ?: endDate
                            }
                            // Written in the same "begin,end" form that edit mode splits on the
                            // comma.
                            findViewById<TextView>(R.id.tv_dead_date).text = "$beginDate,$endDate"
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return this@AuthenticationActivity
                    }

                    override fun showToast(): Boolean {
                        return false
                    }
                })
    }

    /**ocr获取营业执照内容*/
    private fun getBusinessLicenseInfo(filePath: String) {
        Flowable.create(BusinessLicenseInfoOnSubscribe(filePath), BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    WalletService.getBusinessLicenseInfo(it).compose(bindUntilDestroy())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BusinessLicenseInfo>() {
                    override fun onSucceed(t: BusinessLicenseInfo?) {
                        // These safe calls take effect here because uploadImageData creates
                        // businessLicense before calling this method.
                        mCompanyApply.businessLicense?.businessLicenseNumber = t?.reg_num
                        findViewById<EditText>(R.id.etv_business_license_no).setText(mCompanyApply.businessLicense?.businessLicenseNumber)
                        mCompanyApply.businessLicense?.businessLicenseCompanyName = t?.name
                        findViewById<EditText>(R.id.etv_company_name).setText(t?.name)
                        mCompanyApply.businessLicense?.businessLicenseCompanyAddress = t?.address
                        val inFormat = SimpleDateFormat("yyyyMMdd")
                        val outFormat = SimpleDateFormat("yyyy-MM-dd")
                        // When valid_period equals "29991231" the end is shown as 长期. Otherwise it
                        // is reformatted from yyyyMMdd to yyyy-MM-dd.
                        val endDate = if (t?.valid_period == "29991231") "长期" else outFormat.format(inFormat.parse(t?.valid_period))
                        // Stored as "establish,end" in the same comma form as the ID validity.
                        // This value is not shown in any view.
                        mCompanyApply.businessLicense?.businessLicenseValidTime = "${outFormat.format(inFormat.parse(t?.establish_date))},$endDate"
                    }

                    override fun showProgressDialog(): Context {
                        return this@AuthenticationActivity
                    }
                })
    }

    private fun showAreaDialog() {
        val dialog = BottomDialogUtils.showDialog(this@AuthenticationActivity, R.layout.dialog_bank_area)
        // The dialog's content root holds both area text views.
        val view = dialog.findViewById<View>(android.R.id.content)!!
        mTvProvince = view.findViewById<View>(R.id.tv_province) as TextView
        mTvCity = view.findViewById<View>(R.id.tv_city) as TextView
        mTvProvince?.text = mProvince?.itemName
        mTvCity?.text = mCity?.itemName
        // A missing province shows the province prompt. The city prompt appears only when a
        // province exists but no city has been chosen.
        if (mProvince == null) {
            mTvProvince?.text = "请选择省份"
        } else if (mCity == null) {
            mTvCity?.text = "请选择城市"
        }
        mTvProvince?.setOnClickListener(ProvinceClickListener(this))
        // The city listener receives this dialog wrapped in a Ref.ObjectRef.
        mTvCity?.setOnClickListener(CityClickListener(this, Ref.ObjectRef<AlertDialog?>().apply { element = dialog }))
    }

    override fun onLoad() {

    }

    /**
     * Returns false to the base class's isOpenResumeLoad hook.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_authentication
    }

    override fun onDestroy() {
        // The timer is disposed before super.onDestroy, and a timer that is already disposed is
        // left alone.
        if (mTimer != null && !mTimer!!.isDisposed) {
            mTimer!!.dispose()
            mTimer = null
        }
        super.onDestroy()
    }

    /**日期设置相关*/
    var beginDate: String = TimeUtil.getToday()
    /**
     * Both dates start as TimeUtil.getToday text and are replaced by edit prefill or by back-side
     * OCR. beginDate also sets where the date picker opens.
     */
    var endDate: String = TimeUtil.getToday()

    /**
     * start opens a new application under request code 0x1034, while the edit launchers use
     * 0x1035. The caller can tell the two flows apart by request code.
     */
    companion object {
        fun start(activity: Activity?, type: Int, applyId: String?) {
            val intent = Intent(activity, AuthenticationActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("apply_id", applyId)
            // A null activity launches nothing because of the safe call.
            activity?.startActivityForResult(intent, 0x1034)
        }

        // Puts is_edit, type 1 and the PersonalApply under the exact keys onInit reads back.
        fun startEditPersonal(activity: Activity, info: PersonalApply) {
            val intent = Intent(activity, AuthenticationActivity::class.java)
            intent.putExtra("is_edit", true)
            intent.putExtra("type", 1)
            intent.putExtra("person_info", info)
            activity.startActivityForResult(intent, 0x1035)
        }

        // Puts is_edit, type 2 and the CompanyApply under the exact keys onInit reads back.
        fun startEditCompany(activity: Activity, info: CompanyApply) {
            val intent = Intent(activity, AuthenticationActivity::class.java)
            intent.putExtra("is_edit", true)
            intent.putExtra("type", 2)
            intent.putExtra("company_info", info)
            activity.startActivityForResult(intent, 0x1035)
        }
    }

    private var mLoadingDialog: LoadingDialog? = null

    /**
     * onActivityResult treats results with this code as a finished capture for every upload type,
     * not only bank cards.
     */
    val REQUEST_CODE_BANKCARD = 111
}
