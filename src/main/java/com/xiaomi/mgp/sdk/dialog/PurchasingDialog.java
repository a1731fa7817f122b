/*
 * Blocking dialog shown while a payment completes outside the app. It cannot be cancelled, and its
 * confirm button only calls the registered OnButtonClickListener.
 */
package com.xiaomi.mgp.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

/**
 * Shown while a payment runs outside the app; its confirm button asks for the order's state.
 */
public class PurchasingDialog extends Dialog {

    public interface OnButtonClickListener {
        void onConfirm();
    }

    private OnButtonClickListener listener;

    public PurchasingDialog(Context context, int themeResId) {
        // The theme is passed straight to Dialog; the layout is set in onCreate.
        super(context, themeResId);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(getContext(), "R.layout.migame_dialog_purchasing"));
        // With the back key and outside taps disabled, only code can close the dialog. The confirm
        // button does not dismiss it, so the listener has to.
        setCancelable(false);
        findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.btn_purchasing_confirm"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, the confirm button does nothing and the dialog stays
                        // open.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
    }
}
