/*
 * Shows long, centered toast messages through one lazily created Toast built on the application
 * context, so a new message updates the shared Toast instead of creating another.
 */
package com.demo.nestedscroll_demo.util;

import android.view.Gravity;
import android.widget.Toast;

import com.base.application.BaseApplication;

/**
 * 统一 Toast ,解决多次弹出Toast的问题
 */
public class ToastUtils {

    private ToastUtils() {

    }

    public static ToastUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class loads only when getInstance first runs, so the single instance is created
     * lazily under class-initialization locking.
     */
    private static class SingletonHolder {
        private static final ToastUtils INSTANCE = new ToastUtils();
    }

    /**
     * Toast对象
     */
    private Toast toast;

    /**
     * 显示Toast
     *
     * @param content  显示的内容
     * @param duration 显示的时间长短
     */
    private void showToast(CharSequence content, int duration) {
        //判空
        if (toast == null) {
            //with Application context
            toast = Toast.makeText(BaseApplication.Companion.getAppContext(), content, duration);
            //设置显示位置为 屏幕中央
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            //更改Toast的显示内容
            toast.setText(content);
            //更改Toast的显示时长
            toast.setDuration(duration);
        }
        //显示Toast
        toast.show();
    }

    /**
     * Always uses LENGTH_LONG; the duration is still reset on each call because the Toast is
     * reused.
     */
    public void show(CharSequence content) {
        //显示长时间的Toast
        showToast(content, Toast.LENGTH_LONG);
    }
}
