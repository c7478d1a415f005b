/*
 * showDialog stores the bean and shows the fragment. onCreateDialog builds an AlertDialog from the
 * bean's title, content and button texts, and each button calls the listener, when one was set,
 * before the dialog closes.
 */
package com.garrilix.splash.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garrilix.common.bean.AgreementBean
import unnamed.AgreementListener

/**
 * The user agreement, to agree to or refuse; it cannot be dismissed otherwise.
 */
class UserAgreementDialog : DialogFragment() {
    private var bean: AgreementBean? = null
    private var listener: AgreementListener? = null

    fun showDialog(manager: FragmentManager, tag: String, bean: AgreementBean?) {
        this.bean = bean
        isCancelable = false
        show(manager, tag)
    }

    /**
     * Returns false before the dialog exists, because dialog is null then.
     */
    fun isShowing() = dialog?.isShowing == true

    fun setAgreementListener(listener: AgreementListener) {
        this.listener = listener
    }

    /**
     * If no listener was set, both buttons only close the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(bean?.title)
        .setMessage(bean?.content)
        .setPositiveButton(bean?.agree) { _, _ -> listener?.onAgree() }
        .setNegativeButton(bean?.refuse) { _, _ -> listener?.onRefuse() }
        .create()

    companion object {
        @JvmStatic
        fun newInstance() = UserAgreementDialog()
    }
}
