/*
 * Builds a feedback screen where the user checks any of a list of option rows and may type a
 * free-text suggestion. Each row toggle and each text edit calls updateCommitStatus, which enables
 * commit only when some option is checked or the suggestion is non-empty. Commit closes the
 * screen, shows a toast and reports the joined options with the suggestion. Creation reports a
 * view event, and each resume stores a flag in the default MMKV store. initView looks views up by
 * id, so it must run after setContentView.
 */
package com.xiaomi.xiaoailite.presenter.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.xiaomi.bluetoothwidget.R
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.FloatBallReportUtils
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs
import com.xiaomi.xiaoailite.utils.ToastUtils2

/**
 * 悬浮球反馈界面
 */
class FloatBallFeedbackActivity : BaseActivity() {
    companion object {
        private const val TAG = "FloatBallFeedbackActivity"
    }

    /**
     * Holds the option rows; getFeedBack reads every child as a CheckedTextView, so only such rows
     * belong here.
     */
    private var mFeedbackGroup: LinearLayout? = null
    private var mBtnCancel: TextView? = null
    private var mBtnCommit: TextView? = null
    private var mSuggestInput: EditText? = null

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(com.xiaomi.xiaoailite.R.drawable.widget_toolbar_back_icon)
        toolbar.setNavigationOnClickListener { finish() }

        toolbar.findViewById<TextView>(com.xiaomi.xiaoailite.data.R.id.toolbar_title).apply {
            setText(com.xiaomi.xiaoailite.R.string.float_ball_feedback_activity_title)
            setTextColor(Color.BLACK)
        }
    }

    private fun addCheckOption(layout: LinearLayout, feedback: String) {
        // The inflated root is cast to CheckedTextView below, so the item layout must have one as
        // its root; each row is full width with a fixed height from resources.
        val view = LayoutInflater.from(layout.context).inflate(com.xiaomi.xiaoailite.R.layout.layout_float_ball_feedback_item, null)
        val height = layout.resources.getDimensionPixelSize(com.xiaomi.xiaoailite.R.dimen.float_ball_feedback_item_height)
        val params = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.MATCH_PARENT,
            height
        )
        (view as CheckedTextView).apply {
            text = feedback
            setOnClickListener {
                // CheckedTextView does not flip its own state on click, so the listener toggles it
                // and then refreshes the commit button.
                this.toggle()
                updateCommitStatus()
            }
        }

        layout.addView(view, params)
    }

    /**
     * 获取建议输入内容
     */
    private fun getSuggest(): String {
        return mSuggestInput?.text?.toString() ?: ""
    }


    /**
     * 拼接反馈内容
     */
    private fun getFeedBack(): String {
        // Each checked label gets a leading semicolon, then the first one is dropped: checking "A"
        // and "C" builds ";A;C" and returns "A;C", while nothing checked returns an empty string.
        val sBuilder = StringBuilder()
        val childCount = mFeedbackGroup?.childCount ?: 0
        for (i in 0 until childCount) {
            val childAt = mFeedbackGroup?.getChildAt(i) as CheckedTextView?
            childAt?.let {
                if (it.isChecked) {
                    sBuilder.append(";")
                    sBuilder.append(it.text)
                }
            }
        }
        var result = sBuilder.toString()
        if (!StringUtils.isEmpty(result)) {
            result = result.substring(1)
        }
        return result
    }

    /**
     * 更新提交按钮状态
     */
    private fun updateCommitStatus() {
        // Disabled only when both parts are empty; one checked row or a single typed character is
        // enough to enable it.
        var (color, enabled) = if (StringUtils.isEmpty(getFeedBack()) && StringUtils.isEmpty(getSuggest())) {
            Pair(ColorUtils.getColor(com.xiaomi.xiaoailite.R.color.float_ball_feedback_commit_color_disabled), false)
        } else {
            Pair(ColorUtils.getColor(com.xiaomi.xiaoailite.R.color.float_ball_feedback_commit_color_enabled), true)
        }

        mBtnCommit?.apply {
            isEnabled = enabled
            setTextColor(color)
        }
    }

    private fun initView() {
        initToolbar()
        val options = StringUtils.getStringArray(com.xiaomi.xiaoailite.R.array.float_ball_feedback_list).toList()
        CollectionUtils.shuffle(options)
        // Each option string becomes one row; if the group view is not found, mFeedbackGroup stays
        // null and getFeedBack always returns an empty string.
        mFeedbackGroup = findViewById<LinearLayout?>(com.xiaomi.xiaoailite.R.id.ll_feedback_group)?.apply {
            options.forEach {
                addCheckOption(this, it)
            }
        }
        mBtnCancel = findViewById<TextView?>(com.xiaomi.xiaoailite.R.id.tv_cancel)?.apply {
            setOnClickListener {
                finish()
            }
        }
        // The button keeps its layout-defined state until the first toggle or edit calls
        // updateCommitStatus.
        mBtnCommit = findViewById<TextView?>(com.xiaomi.xiaoailite.R.id.tv_commit)?.apply {
            setOnClickListener {
                // finish() does not destroy the activity at once, so the views read just after
                // still hold the user's current input.
                finish()
                ToastUtils2.showLong(com.xiaomi.xiaoailite.R.string.float_ball_suggest_commit_suggest)
                val feedback = getFeedBack()
                val suggest = getSuggest()
                FloatBallReportUtils.companion.reportFloatBallFeedBackExitEvent(
                    feedback,
                    suggest
                )
            }
        }
        mSuggestInput = findViewById<EditText?>(com.xiaomi.xiaoailite.R.id.et_suggest)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Only afterTextChanged is used, so the button follows every edit, including
                // deletions that empty the field.
                override fun afterTextChanged(s: Editable?) {
                    updateCommitStatus()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.xiaomi.xiaoailite.R.layout.activity_float_ball_feedback)
        initView()
        // Runs on every onCreate call, so each new instance of the screen reports one view.
        FloatBallReportUtils.companion.reportFloatBallFeedBackViewEvent()
    }

    override fun onResume() {
        super.onResume()
        // Written on every resume; repeated writes store the same value.
        MmkvSharedPrefs.getDefaultInstance().put("key_float_ball_suggest_showed", true)
    }
}
