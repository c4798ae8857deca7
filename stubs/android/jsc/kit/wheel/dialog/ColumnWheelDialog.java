// Stand-in for the jsc.kit.wheel picker library, which no registry serves: a dialog with up to five
// columns of entries; OK hands the entry picked in each column (null for a column without entries)
// to its callback.
package jsc.kit.wheel.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import jsc.kit.wheel.base.IWheel;

public class ColumnWheelDialog<T0 extends IWheel, T1 extends IWheel, T2 extends IWheel, T3 extends IWheel, T4 extends IWheel>
        extends WheelDialogFrame {
    private final NumberPicker[] pickers = new NumberPicker[5];
    private final IWheel[][] items = new IWheel[5][];
    private OnClickCallBack<T0, T1, T2, T3, T4> cancelCallBack;
    private OnClickCallBack<T0, T1, T2, T3, T4> okCallBack;

    public ColumnWheelDialog(Context context) {
        super(context);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = addColumn();
            pickers[i].setVisibility(View.GONE);
        }
    }

    public void setCancelButton(CharSequence text, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        setCancelText(text);
        cancelCallBack = callBack;
    }

    public void setOKButton(CharSequence text, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        setOKText(text);
        okCallBack = callBack;
    }

    /** The entries of each column; a null or empty column is not shown. */
    public void setItems(T0[] items0, T1[] items1, T2[] items2, T3[] items3, T4[] items4) {
        IWheel[][] all = {items0, items1, items2, items3, items4};
        for (int i = 0; i < pickers.length; i++) {
            IWheel[] column = all[i] == null || all[i].length == 0 ? null : all[i];
            items[i] = column;
            NumberPicker picker = pickers[i];
            picker.setVisibility(column == null ? View.GONE : View.VISIBLE);
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(column == null ? 0 : column.length - 1);
            if (column != null) {
                String[] texts = new String[column.length];
                for (int j = 0; j < column.length; j++) {
                    texts[j] = column[j].getShowText();
                }
                picker.setDisplayedValues(texts);
            }
        }
    }

    /** Selects an entry in each column; an index outside a column's entries is left unselected. */
    public void setSelectedIndex(int index0, int index1, int index2, int index3, int index4) {
        int[] indexes = {index0, index1, index2, index3, index4};
        for (int i = 0; i < pickers.length; i++) {
            if (indexes[i] >= 0 && indexes[i] <= pickers[i].getMaxValue()) {
                pickers[i].setValue(indexes[i]);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T picked(int column) {
        return items[column] == null ? null : (T) items[column][pickers[column].getValue()];
    }

    private boolean call(OnClickCallBack<T0, T1, T2, T3, T4> callBack, View view) {
        return callBack != null && callBack.callBack(view, picked(0), picked(1), picked(2), picked(3), picked(4));
    }

    @Override
    boolean onCancelClick(View view) {
        return call(cancelCallBack, view);
    }

    @Override
    boolean onOKClick(View view) {
        return call(okCallBack, view);
    }

    public interface OnClickCallBack<D0 extends IWheel, D1 extends IWheel, D2 extends IWheel, D3 extends IWheel, D4 extends IWheel> {
        /** Returns true to keep the dialog open. */
        boolean callBack(View view, D0 item0, D1 item1, D2 item2, D3 item3, D4 item4);
    }
}
