/*
 * Lets the user edit a nickname passed in the intent and returns it to the caller only when it
 * changed. A TextWatcher mirrors every edit into currentNickname and refreshes the length counter,
 * and the Done button reads that field. Empty text shows a toast and keeps the page open. A
 * changed value finishes with RESULT_OK and the new nickname, and an unchanged one finishes with
 * no result set.
 */
package com.dordetro.health.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.gallery.click.BaseMvpActivity
import app.util.onClick
import com.app.base.ui.presenter.BasePresenter
import com.app.base.ui.view.ClearEditText
import com.dordetro.health.R

class EditNicknameActivity : BaseMvpActivity<BasePresenter<Any?>?>() {
    /**
     * Kept for comparison on Done, so an unchanged name sends no result.
     */
    var originalNickname: String? = null
    var currentNickname: String? = null

    inner class NicknameWatcher : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            if (editable != null) {
                // Done reads only this field, never the EditText directly.
                currentNickname = editable.toString()
                updateCountText(currentNickname)
            }
        }
    }

    private val nicknameWatcher = NicknameWatcher()

    override fun parseIntent(intent: Intent) {
        originalNickname = intent.getStringExtra("nickname")
    }

    override fun initView() {
        findViewById<ClearEditText>(R.id.edt_nickname).addTextChangedListener(nicknameWatcher)
        findViewById<TextView>(R.id.tv_done).onClick {
            if (TextUtils.isEmpty(currentNickname)) {
                Toast.makeText(this@EditNicknameActivity, "昵称不能为空！", Toast.LENGTH_SHORT).show()
            } else {
                if (currentNickname != originalNickname) {
                    // The result extra reuses the nickname key of the incoming intent.
                    setResult(Activity.RESULT_OK, Intent().putExtra("nickname", currentNickname))
                }
                finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateCountText(s: String?) {
        var count = 0
        if (s != null) {
            count = s.length
        }
        // For example, a nickname of Tom shows 3/20, and null shows 0/20.
        findViewById<TextView>(R.id.tv_count).text = "$count/20"
    }

    override fun initData() {
        updateCountText(originalNickname)
        // setText fires the watcher if initView attached it first, which seeds currentNickname
        // with the original. Otherwise currentNickname stays null until the user types, and Done
        // treats it as empty.
        findViewById<ClearEditText>(R.id.edt_nickname).setText(originalNickname)
        findViewById<EditText>(R.id.edt_nickname).maxEms = 20
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the watcher that initView added.
        findViewById<ClearEditText>(R.id.edt_nickname).removeTextChangedListener(nicknameWatcher)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_nickname
    }
}
