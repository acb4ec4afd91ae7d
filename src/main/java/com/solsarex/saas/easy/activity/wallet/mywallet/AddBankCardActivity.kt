/*
 * Collects a bank card holder's name, card number, bank, bank-reserved phone and SMS code, then
 * submits them through WalletService.addBank. Each edit of the card number can start a bank lookup
 * that fills mBankInfo. mBankInfo can also come from the bank picker screen. A photographed or
 * picked card image is sent for OCR, and the recognised number is written into the field, which
 * triggers the same lookup. The SMS button starts a 60-second countdown held in mTimer, which
 * onDestroy disposes, and checkPara must pass before anything is submitted.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.baidu.ocr.ui.camera.CameraActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.wallet.bank.BankSelectActivity
import com.solsarex.saas.easy.bean.wallet.BankArea
import com.solsarex.saas.easy.bean.wallet.BankCardInfoEntity
import com.solsarex.saas.easy.bean.wallet.BankInfo
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.ClickUtils
import com.solsarex.saas.easy.utils.FileUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.SelectPicModeDialog

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_add_bank_card.*

class AddBankCardActivity : BaseActivity() {

    private var mProvince: BankArea? = null

    private lateinit var mTvProvince: TextView
    private lateinit var mTvCity: TextView

    private lateinit var mTvArea: TextView

    // Bank for the entered card, set by the card-number lookup or by the picker result and cleared
    // when the card number is emptied; checkPara refuses to submit while it is null, and its
    // bankCode is sent to addBank.
    var mBankInfo: BankInfo? = null

    // Countdown subscription for the SMS button; mTime is its length in seconds and mIsCountDown
    // blocks a second SMS request while one is in flight or counting down.
    var mTimer: Disposable? = null
    val mTime = 60
    var mIsCountDown = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_card)
        initView()
    }

    private fun initView() {
        toolbar_title.text = "添加银行卡"
        toolbar_back.setOnClickListener { finish() }
        iv_get_pic.setOnClickListener { judgePermission() }

        btn_commit.setOnClickListener {
            // Taps that ClickUtils flags as a fast repeat for this button id are dropped, so a
            // double tap does not send two addBank requests.
            if (ClickUtils.isFastDoubleClick(btn_commit.id)) return@setOnClickListener
            if (!checkPara()) return@setOnClickListener
            // checkPara has already rejected a null mBankInfo before this line. The card number,
            // phone and code are trimmed, but the holder name is sent as typed.
            WalletService.addBank(edit_name.text.toString(), "", "", "", mBankInfo?.bankCode!!, edit_card_no.text.toString().trim(), edit_phone.text.toString().trim(), edit_code.text.toString().trim())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                            ToastUtils.show("添加成功")
                            finish()
                        }
                    })
        }

        rl_bank.setOnClickListener {
            BankSelectActivity.start(this@AddBankCardActivity, mBankInfo?.bankCode)
        }

        tv_get_code.setOnClickListener {

            // The phone must be non-empty and exactly 11 characters long; the characters
            // themselves are not checked to be digits.
            if (edit_phone.text.toString().isEmpty()) {
                ToastUtils.show("请输入手机号")
                return@setOnClickListener
            }
            if (edit_phone.text.toString().length != 11) {
                ToastUtils.show("手机号格式不对")
                return@setOnClickListener
            }
            if (mIsCountDown) {
                return@setOnClickListener
            }
            // The flag is set before the request so taps during the network call are ignored;
            // onFailed clears it so the user can retry.
            mIsCountDown = true
            WalletService.getAuthenticationSmsCode(edit_phone.text.toString())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                            mIsCountDown = false
                        }

                        override fun onSucceed(t: Any?) {
                            tv_get_code.setTextColor(Color.parseColor("#999999"))
                            // Any earlier timer is disposed first so two intervals never update
                            // the label at once.
                            mTimer?.dispose()
                            mTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Consumer<Long> {
                                        override fun accept(t: Long?) {
                                            // The interval emits t=0 after one second, so the
                                            // label shows 60 and counts down to 1 at t=59; at
                                            // t=60, 60-60=0 takes the else branch, which stops the
                                            // timer and restores the button.
                                            if (mTime - t!! > 0) {
                                                tv_get_code.text = "${mTime - t!!}秒后重新获取"
                                            } else {
                                                mIsCountDown = false
                                                if (mTimer != null) {
                                                    mTimer?.dispose()
                                                }
                                                tv_get_code.setTextColor(Color.parseColor("#F03314"))
                                                tv_get_code.text = "获取验证码"
                                            }
                                        }
                                    })
                        }
                    })
        }

        // Every text change runs getBankName, including the programmatic setText from the OCR
        // result.
        edit_card_no.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                getBankName()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
    }

    private fun getBankName() {
        if (edit_card_no.text.isNullOrEmpty()) {
            mBankInfo = null
            tv_bank_name.text = ""
        } else {
            // A lookup is only sent once the number has more than 5 characters, so a 6-digit entry
            // and each further keystroke each start a request.
            if (edit_card_no.text.length > 5) {
                val cardNo = edit_card_no.text.toString()
                WalletService.getBankCode(cardNo)
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<BankInfo>() {
                            // showToast returns false for this lookup, which runs on almost every
                            // keystroke and often sees partial numbers.
                            override fun showToast(): Boolean {
                                return false
                            }

                            override fun onSucceed(t: BankInfo?) {
                                // Replies can arrive out of order across keystrokes, so only the
                                // reply for the number still in the field updates mBankInfo; stale
                                // replies are dropped.
                                if (cardNo != edit_card_no.text.toString()) return
                                t?.let {
                                    mBankInfo = it
                                    tv_bank_name.text = mBankInfo?.bankName
                                }

                            }
                        })
            }

        }
    }


    // Checks run in a fixed order and stop at the first failure, so only one message shows. Phone
    // length and the card number's format are not rechecked here.
    fun checkPara(): Boolean {
        if (edit_name.text.isNullOrEmpty()) {
            ToastUtils.show("请输入持卡人姓名")
            return false
        }
        if (edit_card_no.text.isNullOrEmpty()) {
            ToastUtils.show("请输入持卡人本人卡号")
            return false
        }


        if (mBankInfo == null) {
            ToastUtils.show("请先选择开户银行")
            return false
        }
        if (edit_phone.text.isNullOrEmpty()) {
            ToastUtils.show("请输入银行预留手机号")
            return false
        }
        if (edit_code.text.isNullOrEmpty()) {
            ToastUtils.show("请输入验证码")
            return false
        }
        return true
    }

    @SuppressLint("CheckResult")
    fun judgePermission() {
        // The request asks for storage and camera together; the Boolean it delivers is true only
        // when both are granted, and only then is the mode dialog shown.
        var rxPermissions = RxPermissions(this)
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean?) {
                        if (t!!) {
                            var d = SelectPicModeDialog(this@AddBankCardActivity)
                            d.setListener(object : SelectPicModeDialog.Listener {
                                override fun onSelect(type: Int) {
                                    // The chosen type and the fixed output path from
                                    // FileUtils.getSaveFile go to CameraActivity, and the result
                                    // comes back under REQUEST_CODE_BANKCARD.
                                    val intent = Intent(activity, CameraActivity::class.java)
                                    val filePath = FileUtils.getSaveFile(application).absolutePath
                                    intent.putExtra("outputFilePath", filePath)
                                    intent.putExtra("type", type)
                                    intent.putExtra("contentType", "bankCard")
                                    startActivityForResult(intent, REQUEST_CODE_BANKCARD)
                                }
                            })
                            d.show()
                        } else {
                            ToastUtils.show("读取内存卡权限被拒绝")
                        }

                    }
                })
    }

    // Ties startActivityForResult in judgePermission to its branch in onActivityResult.
    val REQUEST_CODE_BANKCARD = 111

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Branch for the picture selector result; only the first selected item is used for OCR.
        if (requestCode == 188) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
            // 如果裁剪并压缩了，以取压缩路径为准
            if (selectList != null && selectList.size > 0) {
                val path = getImagePath(selectList.get(0))
                bankCardOCR(path)
            }


        } else if (requestCode == REQUEST_CODE_BANKCARD) {
            // Reads the same path that was passed as outputFilePath, so both calls to getSaveFile
            // must resolve to the same file.
            val filePath = FileUtils.getSaveFile(applicationContext).absolutePath
            bankCardOCR(filePath)
        } else if (requestCode == 4150) {
            // Branch for the bank picker's result. The cast expects the "bank_info" extra to be
            // present, and this sets mBankInfo without a lookup.
            mBankInfo = data?.getSerializableExtra("bank_info") as BankInfo
            tv_bank_name.text = mBankInfo?.bankName
        }
    }

    // Builds a Base64 image string on an IO thread, sends it to getCardInfo, and on the main
    // thread puts any non-empty recognised number into the card field. That edit then drives
    // getBankName through the text watcher.
    private fun bankCardOCR(filePath: String) {

        Flowable.create<String>(object : FlowableOnSubscribe<String> {
            override fun subscribe(t: FlowableEmitter<String>) {
                // The on-disk size, not the decoded bitmap size, decides whether to compress.
                val fileSize = File(filePath).length()
                val bitmap: Bitmap = ImageUtils.getBitmap(filePath)
                var byteData: ByteArray? = null
                // 超过 300KB 时按质量压缩
                if (fileSize > 300 * 1024L) {
                    byteData = ImageUtils.compressByQuality(bitmap, 300 * 1024L)
                }
                if (byteData != null) {
                    t.onNext(EncodeUtils.base64Encode2String(byteData))
                } else {
                    t.onNext(EncodeUtils.base64Encode2String(ImageUtils.bitmap2Bytes(bitmap)))
                }
                t.onComplete()
            }

        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(object : Function<String, Flowable<BankCardInfoEntity>> {
                    override fun apply(t: String): Flowable<BankCardInfoEntity> {
                        return WalletService.getCardInfo(t)
                                .compose(bindUntilDestroy())
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BankCardInfoEntity>() {

                    // The progress dialog is shown in this activity while the OCR request runs.
                    override fun showProgressDialog(): Context {
                        return this@AddBankCardActivity
                    }

                    override fun onSucceed(t: BankCardInfoEntity?) {
                        if (!TextUtils.isEmpty(t?.card_num)) {
                            edit_card_no.setText(t?.card_num)
                        }
                    }
                })

    }


    // A cut but uncompressed image uses cutPath. Any compressed image, cut or not, uses
    // compressPath. All others use the original path.
    private fun getImagePath(media: LocalMedia): String {
        var path = ""
        if (media.isCut && !media.isCompressed) {
            // 裁剪过
            path = media.cutPath
        } else if (media.isCompressed || media.isCut && media.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.compressPath
        } else {
            // 原图
            path = media.path
        }
        return path
    }


    // Disposing the countdown here stops it from writing to tv_get_code after the activity is
    // destroyed; super.onDestroy runs last.
    override fun onDestroy() {
        if (mTimer != null) {
            if (!mTimer?.isDisposed!!) {
                mTimer?.dispose()
                mTimer = null
            }
        }
        super.onDestroy()
    }
}
