/*
 * A callback pair for the two buttons of a confirm dialog.
 */
package com.peltafen.common.base.dialog;

import android.content.DialogInterface;

public interface OnDialogClickListener {

    void onClickConfirm(DialogInterface dialog);

    void onClickCancel(DialogInterface dialog);
}
