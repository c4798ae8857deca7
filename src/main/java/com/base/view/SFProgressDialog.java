/*
 * A centered loading dialog whose layout is set at creation, so its views can be looked up right
 * away and its message changed through setMessage.
 */
package com.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.melbevio.fawn_health.R;

public class SFProgressDialog extends Dialog {

	private SFProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The constructor is private, so this factory is how outside code builds one. It applies the
	 * custom style and layout.
	 */
	public static SFProgressDialog createProgressDialog(Context context) {
		SFProgressDialog dialog = new SFProgressDialog(context,
				R.style.SF_pressDialogCustom);
		dialog.setContentView(R.layout.sf_view_custom_progress_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (findViewById(R.id.sf_iv_progress_dialog_loading) == null)
			return;
	}

	public void setMessage(String strMessage) {
        TextView tvMsg = findViewById(R.id.sf_tv_progress_dialog_loading);
        // Skips the update when the layout has no message TextView.
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
    }
}
