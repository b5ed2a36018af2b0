/*
 * Shows short on-screen messages through ToastWarning in four kinds, which differ only in the
 * integer (0 to 3) passed to InitToast. Each kind has two overloads: the one without a Context
 * fetches one from GlobalApplication.getContext() and delegates to the one that takes a Context.
 */
package com.example.mytoast

import android.content.Context

import com.peltafen.common.GlobalApplication
import com.syvolio.core.utils.ToastWarning

class ToastUtil {

    companion object {
        fun showToastWarning(text: String) {
            showToastWarning(GlobalApplication.getContext(), text)
        }
        fun showToastWarning(context: Context, text: String) {
            // A new ToastWarning is built on every call, and InitToast runs before setText and
            // show.
            ToastWarning(context)
                .InitToast(0)
                .setText(text)
                .show()
        }

        fun showToastTip(text: String) {
            showToastTip(GlobalApplication.getContext(), text)
        }
        fun showToastTip(context: Context, text: String) {
            ToastWarning(context)
                .InitToast(1)
                .setText(text)
                .show()
        }

        fun showToastSuccess(text: String) {
            showToastSuccess(GlobalApplication.getContext(), text)
        }
        fun showToastSuccess(context: Context, text: String) {
            ToastWarning(context)
                .InitToast(2)
                .setText(text)
                .show()
        }

        fun showToastError(text: String) {
            showToastError(GlobalApplication.getContext(), text)
        }
        /**
         * Same chain as the other kinds; only the InitToast argument differs.
         */
        fun showToastError(context: Context, text: String) {
            ToastWarning(context)
                .InitToast(3)
                .setText(text)
                .show()
        }
    }
}
