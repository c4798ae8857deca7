// Stand-in for the jsc.kit.wheel picker library, which no registry serves: the frame that its two
// dialogs share, a title, a row of NumberPicker columns and cancel / OK buttons, built in code.
// It is built at construction, so the dialogs can be configured before or after show().
package jsc.kit.wheel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

abstract class WheelDialogFrame extends Dialog {
    private final TextView titleView;
    private final LinearLayout columns;
    private final Button cancelButton;
    private final Button okButton;

    WheelDialogFrame(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 24, 0, 0);
        columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancelButton, half);
        buttons.addView(okButton, new LinearLayout.LayoutParams(half));
        root.addView(titleView);
        root.addView(columns);
        root.addView(buttons);
        setContentView(root);
        // A callback that returns true keeps the dialog open.
        cancelButton.setOnClickListener(v -> {
            if (!onCancelClick(v)) {
                dismiss();
            }
        });
        okButton.setOnClickListener(v -> {
            if (!onOKClick(v)) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    NumberPicker addColumn() {
        NumberPicker picker = new NumberPicker(getContext());
        columns.addView(picker);
        return picker;
    }

    void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    void setOKText(CharSequence text) {
        okButton.setText(text);
    }

    /** Returns true to keep the dialog open. */
    abstract boolean onCancelClick(View view);

    /** Returns true to keep the dialog open. */
    abstract boolean onOKClick(View view);
}
