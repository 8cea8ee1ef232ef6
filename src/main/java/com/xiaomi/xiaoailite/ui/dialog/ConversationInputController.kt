/*
 * Collects a typed query in a bottom-anchored dialog and sends it either to translation or to a
 * conversation request. createDialog stores the Dialog in a field before calling initViews, which
 * reads that field's window, so that order must hold. The send button and the keyboard's send
 * action both call sendInput. sendInput dismisses the dialog, validates the trimmed text and
 * routes it by param.specifySkillType. Showing the dialog requests focus and the keyboard, and
 * hiding the keyboard dismisses the dialog.
 */
package com.xiaomi.xiaoailite.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.StringUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.ConversationManager
import com.xiaomi.xiaoailite.ai.request2.GenericRequestParam
import com.xiaomi.xiaoailite.ai.translation.utils.TranslationUtils
import com.xiaomi.xiaoailite.utils.ToastUtils2
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority

class ConversationInputController(activity: Activity, val param: GenericRequestParam, private val isSystemDialog: Boolean = false) : ActivityDialogController<Activity>(activity) {
    private var dialog: Dialog? = null
    private var ivSend: ImageView? = null
    private var etInput: EditText? = null

    override fun createDialog(activity: Activity): Dialog? {
        dialog = Dialog(activity)
        dialog?.let {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_conversation_input, null)
            it.setContentView(view)
            initViews(view)
            if (isSystemDialog) {
                // A system dialog uses TYPE_APPLICATION_OVERLAY on API 26 and above and
                // TYPE_SYSTEM_ALERT below, so it can appear over other apps.
                it.window?.setType(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            }
        }
        return dialog
    }

    private fun initViews(view: View) {
        ivSend = view.findViewById(R.id.iv_send)
        etInput = view.findViewById(R.id.et_input)
        etInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendInput()
            }
            // Returning false leaves the action unconsumed, so the input method's default handling
            // still runs.
            return@setOnEditorActionListener false
        }

        ivSend?.setOnClickListener {
            sendInput()
        }

        val window = dialog?.window
        val layoutParams = window?.attributes
        // Height stays WRAP_CONTENT unless all four conditions in the expression hold at once, in
        // which case it is MATCH_PARENT.
        layoutParams?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            // OPPO R9sk on Android 6.0 shows the system dialog at full height
            height = if (!RomUtils.isOppo() || !isSystemDialog || Build.VERSION_CODES.M != Build.VERSION.SDK_INT || Build.MODEL != "OPPO R9sk") WindowManager.LayoutParams.WRAP_CONTENT else WindowManager.LayoutParams.MATCH_PARENT
        }
        window?.run {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        setShowListener(object : ActivityDialogController.ShowListener {
            override fun onShow(dialog: DialogInterface) {
                // Posting runs the focus request and showSoftInput after the dialog's window has
                // been shown.
                etInput?.post {
                    etInput?.requestFocus()
                    val inputMethodManager: InputMethodManager =
                        etInput?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(etInput, 0)
                }
            }
        })

        KeyboardUtils.registerSoftInputChangedListener(getActivity(), object : KeyboardUtils.OnSoftInputChangedListener {
            override fun onSoftInputChanged(height: Int) {
                // A change that leaves the keyboard hidden unregisters this listener and dismisses
                // the dialog, so closing the keyboard closes the input too.
                if (!KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.unregisterSoftInputChangedListener(getActivity().window)
                    forceDismiss()
                }
            }
        })

    }

    private fun sendInput() {
        // Dismissal comes before validation, so an empty or too-long query shows its toast after
        // the dialog has closed.
        forceDismiss()
        // Trimming drops leading and trailing spaces and control characters, and a missing view or
        // text becomes an empty string.
        val textInput = etInput?.text?.toString()?.trim { it <= ' ' }.orEmpty()
        val illegalMsgId = when {
            TextUtils.isEmpty(textInput) -> R.string.main_tab_query_empty
            // For example, 31 characters after trimming gives the too-long message, while exactly
            // 30 passes.
            StringUtils.length(textInput) > 30 -> R.string.main_tab_input_query_too_long
            else -> null
        }
        if (illegalMsgId != null) {
            ToastUtils2.showShort(illegalMsgId)
            return
        }
        etInput?.text?.clear()
        // skill type 1 routes the input to translation
        if (param.specifySkillType == 1) {
            TranslationUtils.postTranslationEvent(text = textInput, triggerMode = 0)
            return

        }
        // Any other skill type sends the text as a conversation request tagged with
        // param.queryOrigin.
        ConversationManager.getInstance().startNlpRequest(textInput?:"", true, param.queryOrigin)
    }

    override fun getPriority() = Priority.IMMEDIATE
}
