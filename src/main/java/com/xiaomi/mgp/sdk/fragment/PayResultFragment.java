/*
 * DialogFragment that turns an integer pay result code from its arguments into one localized
 * message, resolved by resource name, and shows it with a close button.
 */
package com.xiaomi.mgp.sdk.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

/**
 * Shows a payment's outcome (argument "code": 510054 / 510057 paid, 510053 cancelled, 510055 not
 * paid, 510058 receipt refused, else failed) until its button closes it.
 */
public class PayResultFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getIdentifier(getActivity(), "R.layout.migame_fragment_pay_result"), container, false);
        // getArguments() must have been set by the caller or this throws. A missing "code" key
        // reads as 0, which falls through to the failed message.
        int code = getArguments().getInt("code");
        // Checked in order: 510054 gives "success" and 0 gives "failed"; any code not listed also
        // gives "failed".
        String text = code == 510054 || code == 510057 ? "migame_pay_result_success"
                : code == 510053 ? "migame_pay_result_cancel" : code == 510055 ? "migame_pay_result_unpaid"
                : code == 510058 ? "migame_pay_result_refused" : "migame_pay_result_failed";
        ((TextView) view.findViewById(ResourceHelper.getIdentifier(getActivity(), "R.id.tv_pay_result")))
                .setText(ResourceHelper.getString(getActivity(), text));
        view.findViewById(ResourceHelper.getIdentifier(getActivity(), "R.id.btn_pay_result_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismissAllowingStateLoss lets the dialog close even after the activity
                        // has saved its state, where dismiss() would throw.
                        dismissAllowingStateLoss();
                    }
                });
        return view;
    }
}
