// Stand-in for the jsc.kit.wheel picker library, which no registry serves: a dialog that picks a
// date (year, month, day, hour, minute columns as configShowUI says) within a date area, and hands
// it to the OK callback.
package jsc.kit.wheel.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import java.util.Calendar;
import java.util.Date;

public class DateTimeWheelDialog extends WheelDialogFrame {
    public static final int SHOW_YEAR = 0;
    public static final int SHOW_YEAR_MONTH = 1;
    public static final int SHOW_YEAR_MONTH_DAY = 2;
    public static final int SHOW_YEAR_MONTH_DAY_HOUR = 3;
    public static final int SHOW_YEAR_MONTH_DAY_HOUR_MINUTE = 4;

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    /** The selected year, month (0-based), day, hour and minute. */
    private final int[] selected = new int[FIELDS.length];
    private Calendar start;
    private Calendar end;
    private OnClickCallBack cancelCallBack;
    private OnClickCallBack okCallBack;

    public DateTimeWheelDialog(Context context) {
        super(context);
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            final int column = i;
            selected[i] = now.get(FIELDS[i]);
            pickers[i] = addColumn();
            pickers[i].setOnValueChangedListener((picker, oldValue, newValue) -> {
                selected[column] = column == 1 ? newValue - 1 : newValue;
                refresh();
            });
        }
        start = calendar(now.get(Calendar.YEAR) - 50, 0, 1, 0, 0);
        end = calendar(now.get(Calendar.YEAR) + 50, 11, 31, 23, 59);
        configShowUI(SHOW_YEAR_MONTH_DAY_HOUR_MINUTE, 0);
        refresh();
    }

    /** Shows the columns up to showConfig (SHOW_*). totalOffsetX is the wheels' 3D offset, not drawn here. */
    public void configShowUI(int showConfig, int totalOffsetX) {
        for (int i = 0; i < pickers.length; i++) {
            pickers[i].setVisibility(i <= showConfig ? View.VISIBLE : View.GONE);
        }
    }

    public void setCancelButton(CharSequence text, OnClickCallBack callBack) {
        setCancelText(text);
        cancelCallBack = callBack;
    }

    public void setOKButton(CharSequence text, OnClickCallBack callBack) {
        setOKText(text);
        okCallBack = callBack;
    }

    /** Limits the pickable dates to [startDate, endDate]; without keepLastSelected the start is selected. */
    public void setDateArea(Date startDate, Date endDate, boolean keepLastSelected) {
        start = Calendar.getInstance();
        start.setTime(startDate);
        end = Calendar.getInstance();
        end.setTime(endDate);
        if (!keepLastSelected) {
            for (int i = 0; i < FIELDS.length; i++) {
                selected[i] = start.get(FIELDS[i]);
            }
        }
        refresh();
    }

    /** Selects date, or the nearest date inside the date area. */
    public void updateSelectedDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        for (int i = 0; i < FIELDS.length; i++) {
            selected[i] = c.get(FIELDS[i]);
        }
        refresh();
    }

    private Date selectedDate() {
        return calendar(selected[0], selected[1], selected[2], selected[3], selected[4]).getTime();
    }

    /**
     * Clamps each column, from year to minute, to the date area: a column's bounds are the area's
     * own only while the columns before it sit on the area's first (or last) value.
     */
    private void refresh() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int min = atStart ? start.get(FIELDS[i]) : (i == 2 ? 1 : 0);
            int max = atEnd ? end.get(FIELDS[i]) : maxOf(i);
            selected[i] = Math.max(min, Math.min(max, selected[i]));
            atStart &= selected[i] == min;
            atEnd &= selected[i] == max;
            int shown = i == 1 ? 1 : 0;
            pickers[i].setMinValue(0);
            pickers[i].setMaxValue(max + shown);
            pickers[i].setMinValue(min + shown);
            pickers[i].setValue(selected[i] + shown);
        }
    }

    /** The largest value of column i, given the columns before it. */
    private int maxOf(int column) {
        switch (column) {
            case 1: return 11;
            case 2: return calendar(selected[0], selected[1], 1, 0, 0).getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3: return 23;
            default: return 59;
        }
    }

    private static Calendar calendar(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c;
    }

    @Override
    boolean onCancelClick(View view) {
        return cancelCallBack != null && cancelCallBack.callBack(view, selectedDate());
    }

    @Override
    boolean onOKClick(View view) {
        return okCallBack != null && okCallBack.callBack(view, selectedDate());
    }

    public interface OnClickCallBack {
        /** Returns true to keep the dialog open. */
        boolean callBack(View view, Date selectedDate);
    }
}
