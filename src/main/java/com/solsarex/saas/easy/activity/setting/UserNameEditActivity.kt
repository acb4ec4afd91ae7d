/*
 * Lets the user edit one name in a text field and hands it back to the launching activity as the
 * "object_name" extra of a RESULT_OK result. The companion start puts the current name in the same
 * extra and launches with request code 4096, so the caller's onActivityResult has to match that
 * code. initView fills the field, moves the cursor to its end and shows the clear icon only while
 * text is present.
 */
package com.solsarex.saas.easy.activity.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_user_name_edit.*

class UserNameEditActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_name_edit)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "设置名称"

        toolbar_back.setOnClickListener {
            finish()
        }
        toolbar_more.visibility = View.VISIBLE
        toolbar_more.text = "保存"

        // Empty input shows a toast and keeps the screen open; no result is set, so the caller
        // keeps its old value.
        toolbar_more.setOnClickListener {
            if (et_name.text.isNullOrEmpty()) {
                ToastUtils.show("名称不能为空！")
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra("object_name", et_name.text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (et_name.text.isNullOrEmpty()) {
                    iv_clear.visibility = View.GONE
                } else {
                    iv_clear.visibility = View.VISIBLE
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        et_name.setText(intent.getStringExtra("object_name"))
        // Puts the cursor after the filled-in text; the length is 0 when the extra was absent.
        et_name.setSelection(et_name.length())
        et_name.requestFocus()

        iv_clear.setOnClickListener {
            et_name.setText(null)
        }

    }

    companion object {
        fun start(context: Activity?, name: String) {
            // A null context returns here, so nothing is launched.
            val intent = Intent(context ?: return, UserNameEditActivity::class.java)
            intent.putExtra("object_name", name)
            context?.startActivityForResult(intent, 4096)
        }
    }
}
