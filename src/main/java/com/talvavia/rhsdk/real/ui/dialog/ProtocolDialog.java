/*
 * An AlertDialog that can't be cancelled, so the user has to press a button to close it. Its
 * message ends with the URL that ConfigUtils.readProtocolUrl returns, and that part is empty when
 * the setting is missing. Callers attach View.OnClickListeners for the two buttons.
 */
package com.talvavia.rhsdk.real.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.talvavia.sdk.vivo.ConfigUtils;

/** The user protocol and privacy dialog: it shows the protocol URL and must be agreed or refused. */
public class ProtocolDialog extends AlertDialog {

    public ProtocolDialog(Activity activity) {
        super(activity);
        setTitle("用户协议与隐私政策");
        setMessage("请阅读并同意用户协议与隐私政策：" + ConfigUtils.readProtocolUrl(activity));
        setCancelable(false);
    }

    public ProtocolDialog setBtnOkClick(View.OnClickListener listener) {
        return setBtn(BUTTON_POSITIVE, "同意", listener);
    }

    public ProtocolDialog setBtnCancelClick(View.OnClickListener listener) {
        return setBtn(BUTTON_NEGATIVE, "拒绝", listener);
    }

    /**
     * Adapts a View.OnClickListener to the dialog's button callback by handing it the clicked
     * button's view. AlertDialog builds its buttons when shown, so this has to be called before
     * show.
     */
    private ProtocolDialog setBtn(final int which, String text, final View.OnClickListener listener) {
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                listener.onClick(getButton(which));
            }
        });
        return this;
    }
}
