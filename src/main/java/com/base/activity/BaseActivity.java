/*
 * Screens extend this activity, which wraps each screen's layout in a shared frame with a title
 * bar and an empty-state layer, pads that frame below the status bar, and offers toasts, a
 * progress dialog and bottom or centred dialogs. onCreate must run first, because it makes the
 * window draw under a transparent status bar and builds the progress dialog that every show and
 * dismiss call uses. setContentView then finds the frame's views; until it runs, the title,
 * padding and empty-state setters do nothing. The more and share dialogs read the share fields as
 * they stand when tapped, and report or collect through NetHelper with a callback that toasts the
 * outcome. Permission results pass through EasyPermissions to the one listener last set, and
 * onDestroy cancels the timer and closes the tracked dialogs.
 */
package com.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.base.BaseInfo;
import com.base.interfaces.OnDialogButtonClickListener;
import com.base.interfaces.OnDialogFontSizeListener;
import com.base.utils.DBHelper;
import com.base.utils.PermissionHelper;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.base.view.SFProgressDialog;
import com.base.view.SlideButton;
import com.melbevio.fawn_health.R;
import com.melbevio.fawn_health.activity.LoginActivity;
import com.melbevio.fawn_health.model.TrendModel;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's screens: the title bar around each screen's own layout, the status bar,
 * toasts, the progress dialog and the shared dialogs (two buttons, more, share, report, font
 * size, level up, reward), photo viewing and permission results.
 */
public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /** Cleared by dismissProgressDialog, so a delayed show that fires later does nothing. */
    public boolean isNeedShowProgress;
    /**
     * Built once in onCreate and reused; the progress methods only change its message and
     * cancelability, and a show while it is already up does not add a second one.
     */
    public Dialog mProgressDialog;

    /**
     * One timer thread runs every delayed progress show for this screen; onDestroy cancels it
     * along with any show still pending.
     */
    private final Timer timer = new Timer();
    /**
     * Whether layoutRoot gets top padding equal to the status bar height; starts true because
     * onCreate makes the window draw behind the status bar.
     */
    private boolean needPadding = true;
    /**
     * These views come from activity_base and stay null until setContentView finds them, which is
     * why each title and padding setter checks for null first.
     */
    private View layoutRoot;
    private View layoutTitleBar;
    private TextView tvTitle;
    private TextView left1;
    private TextView right1;
    private TextView right2;
    private View layoutNullData;
    /**
     * Only the two-button dialog is kept here, so dismissDialog and onDestroy can close it; the
     * level-up, reward, more, share and font dialogs are not tracked.
     */
    private Dialog dialog;
    /**
     * A single listener for the whole activity: a later setPermissionListener replaces the earlier
     * one, so only the last caller hears the next result.
     */
    private PermissionHelper.PermissionListener permissionListener;

    /**
     * The share fields start empty and showShare reads them at the moment of sharing, so a screen
     * must set them before opening the more or share dialog; unset ones go out as empty strings.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareContent = "";
    private String shareImageUrl = "";
    private String shareId = "";
    /**
     * Sent as a string together with shareId to the share log once a share completes; 0 until set.
     */
    private int shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clearing the translucent flag and asking for a layout-fullscreen, stable layout lets the
        // content draw under a fully transparent status bar; applyPadding then pushes the frame
        // back down when needPadding is true.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Made here rather than on first use, so the progress methods can cast and configure it
        // without a null check.
        mProgressDialog = SFProgressDialog.createProgressDialog(this);
    }

    /** The screen's layout goes below the title bar of activity_base. */
    @Override
    public void setContentView(int layoutResID) {
        // The real content view is always the base frame; the screen's layout id only chooses what
        // is inflated into its content area.
        super.setContentView(R.layout.activity_base);
        layoutRoot = findViewById(R.id.layout_base_root);
        layoutTitleBar = findViewById(R.id.layout_title_bar);
        tvTitle = findViewById(R.id.tv_title_base);
        left1 = findViewById(R.id.left_1);
        right1 = findViewById(R.id.right_1);
        right2 = findViewById(R.id.right_2);
        layoutNullData = findViewById(R.id.layout_null_data);
        FrameLayout content = findViewById(R.id.layout_base_content);
        // Inflating with attachToRoot true puts the screen's views straight into the FrameLayout,
        // after the frame's own children.
        getLayoutInflater().inflate(layoutResID, content, true);
        // Because the screen's views were added after it, the empty-state layer would draw under
        // them; bringing it to the front makes it cover the content when shown.
        layoutNullData.bringToFront();
        // By default the left button closes the screen; a screen can set its own click listener
        // through getLeft1 to replace this.
        left1.setOnClickListener(v -> finish());
        // Applied here because setNeedPadding or the two-argument setTitleBarVisibility may have
        // been called before the root existed, when applyPadding could only store the flag.
        applyPadding();
    }

    public BaseActivity getActivity() {
        return this;
    }

    /* 标题栏 */

    public void setTitleText(String title) {
        if (tvTitle != null) tvTitle.setText(title);
    }

    public String getTitleText() {
        // Gives an empty string, not null, before setContentView.
        return tvTitle == null ? "" : tvTitle.getText().toString();
    }

    public void setTitleVisible(boolean visible) {
        if (tvTitle != null) tvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getTitleVisible() {
        // False both before setContentView and when the title is hidden.
        return tvTitle != null && tvTitle.getVisibility() == View.VISIBLE;
    }

    public void setTitleTextStyle(int style) {
        // style is a Typeface style such as Typeface.BOLD applied to the default font, so any
        // other font the title had is replaced.
        if (tvTitle != null) tvTitle.setTypeface(Typeface.DEFAULT, style);
    }

    public void setTitleBarVisibility(boolean visible) {
        // GONE, so the content moves up into the space the bar used.
        if (layoutTitleBar != null) layoutTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The second flag says whether the screen keeps its top padding under the status bar. */
    public void setTitleBarVisibility(boolean visible, boolean padding) {
        // The padding is reapplied at once, so hiding the bar and dropping the status bar padding
        // take effect together.
        setTitleBarVisibility(visible);
        needPadding = padding;
        applyPadding();
    }

    public void setLeft1Visibility(boolean visible) {
        // INVISIBLE, unlike the right buttons' GONE, so the left button keeps its space in the
        // bar.
        if (left1 != null) left1.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRight1Visibility(boolean visible) {
        if (right1 != null) right1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRight2Visibility(boolean visible) {
        if (right2 != null) right2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public TextView getLeft1() {
        return left1;
    }

    public TextView getRight1() {
        return right1;
    }

    public TextView getRight2() {
        return right2;
    }

    /* 状态栏 */

    /** Called before super.onCreate: false lets the screen draw under the status bar. */
    public void setNeedPadding(boolean needPadding) {
        this.needPadding = needPadding;
        applyPadding();
    }

    private void applyPadding() {
        if (layoutRoot != null) {
            // Example: with a 72 px status bar and needPadding true the root gets 72 px of top
            // padding and the title bar starts just below the status bar; with false it starts at
            // 0, under the status bar.
            layoutRoot.setPadding(0, needPadding ? getStatusBarHeight(this) : 0, 0, 0);
        }
    }

    public void setStatusBarBackground(@ColorRes int colorRes) {
        // The root's background also fills its top padding, so this colours the band behind the
        // transparent status bar.
        if (layoutRoot != null) layoutRoot.setBackgroundResource(colorRes);
    }

    /** dark: dark status bar icons (for a light background). */
    public void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // The current flags are read first so that only the light-status-bar bit changes and the
        // layout flags set in onCreate are kept.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public int getStatusBarHeight(Context context) {
        // The height comes from the platform's own dimen resource; the lookup gives 0 when no such
        // resource exists, and then the height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /* 提示 */

    public void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastShort(int resId) {
        showToastShort(getString(resId));
    }

    public void showToastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showProgressDialog(boolean cancelable) {
        // Shows the default loading text, delayed; cancelable decides whether Back can close the
        // dialog.
        showProgressDialog("加载中...", cancelable);
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        showProgressDialog(msg, cancelable, true);
    }

    /** isDelay: show only if the work is still going after half a second. */
    public void showProgressDialog(String msg, boolean cancelable, boolean isDelay) {
        // A screen that is already finishing gets no dialog, so a late call cannot attach one to a
        // closing window.
        if (isFinishing()) return;
        ((SFProgressDialog) mProgressDialog).setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        // Raised before the task is scheduled, so a dismiss arriving within the next 500 ms lowers
        // it in time.
        isNeedShowProgress = true;
        if (isDelay) {
            // Example: a request that ends after 300 ms calls dismiss first and the task at 500 ms
            // finds the flag down, so nothing appears; one taking 2 s shows the dialog from 500 ms
            // until its dismiss.
            timer.schedule(new ShowProgressDialogTimerTask(this), 500);
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Lowered even when nothing is showing, so a show still waiting on the timer is called
        // off.
        isNeedShowProgress = false;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** Shows the empty-state text over the screen's content. */
    public void showNullCommentData(String text) {
        // Does nothing before setContentView.
        if (layoutNullData == null) return;
        ((TextView) findViewById(R.id.tv_null_data)).setText(text);
        layoutNullData.setVisibility(View.VISIBLE);
    }

    public void dismissNullData() {
        if (layoutNullData != null) layoutNullData.setVisibility(View.GONE);
    }

    public void showKeyboard(EditText editText) {
        // Focus comes first because showSoftInput works on the focused view; the runnable, given
        // the field's current text, is posted so it runs after this focus change has been handled.
        editText.requestFocus();
        editText.post(new SetEditTextCursorEndRunnable(editText, editText.getText().toString()));
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request, so the system may still leave the keyboard hidden.
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /* 对话框 */

    private Dialog createDialog(Activity activity, int layout, boolean cancelable) {
        Dialog d = new Dialog(activity);
        // The title feature must be dropped before setContentView, or the platform throws.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(layout);
        d.setCancelable(cancelable);
        if (d.getWindow() != null) {
            // A transparent window background lets the layout's own shape show; the window spans
            // the full width while its height follows the content.
            d.getWindow().setBackgroundDrawableResource(R.color.transparent);
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    /** isShowCenter shows a third, middle button (its text is the title's confirm). */
    public void showDialogTwoButton(Activity activity, String title, String left, String right, boolean isShowCenter,
                                    boolean cancelable, OnDialogButtonClickListener listener) {
        // Any earlier two-button dialog is closed first, so at most one is tracked in dialog at a
        // time.
        dismissDialog();
        final Dialog d = createDialog(activity, R.layout.layout_dialog_two_button, cancelable);
        ((TextView) d.findViewById(R.id.tv_dialog_title)).setText(title);
        TextView btnLeft = d.findViewById(R.id.btn_dialog_left);
        TextView btnCenter = d.findViewById(R.id.btn_dialog_center);
        TextView btnRight = d.findViewById(R.id.btn_dialog_right);
        btnLeft.setText(left);
        btnRight.setText(right);
        btnCenter.setVisibility(isShowCenter ? View.VISIBLE : View.GONE);
        // Each button dismisses before it calls back, so a listener that opens another dialog does
        // not stack it over this one; with a null listener a tap only closes.
        btnLeft.setOnClickListener(v -> {
            d.dismiss();
            if (listener != null) listener.OnLeftButtonClick(v);
        });
        btnCenter.setOnClickListener(v -> {
            d.dismiss();
            if (listener != null) listener.OnCenterButtonClick(v);
        });
        btnRight.setOnClickListener(v -> {
            d.dismiss();
            if (listener != null) listener.OnRightButtonClick(v);
        });
        // Kept so dismissDialog and onDestroy can close it later.
        dialog = d;
        d.show();
    }

    public void dismissDialog() {
        // dialog is cleared even when its own buttons already closed it, so the next call starts
        // clean.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void createLevelUpDialog(String grade) {
        // Both the button and the close icon only dismiss; this dialog is not kept in dialog, so
        // onDestroy does not close it.
        final Dialog d = createDialog(this, R.layout.layout_dialog_level_up, true);
        ((TextView) d.findViewById(R.id.tv_level)).setText("当前:LV" + grade);
        d.findViewById(R.id.tv_grade_in).setOnClickListener(v -> d.dismiss());
        d.findViewById(R.id.iv_cancel).setOnClickListener(v -> d.dismiss());
        d.show();
    }

    public void createRewardDialog(String message) {
        // Reuses the two-button layout with the left and centre buttons hidden, leaving one button
        // that only closes it.
        final Dialog d = createDialog(this, R.layout.layout_dialog_two_button, true);
        ((TextView) d.findViewById(R.id.tv_dialog_title)).setText(message);
        d.findViewById(R.id.btn_dialog_left).setVisibility(View.GONE);
        d.findViewById(R.id.btn_dialog_center).setVisibility(View.GONE);
        TextView ok = d.findViewById(R.id.btn_dialog_right);
        ok.setText("知道了");
        ok.setOnClickListener(v -> d.dismiss());
        d.show();
    }

    /** Toasts how a request ended: done, the server's refusal, or no connection. */
    private NetRequestCallBack toastCallBack(String done) {
        // Only onSuccess uses done; onError shows the server's own message as it came and
        // onFailure a fixed network hint.
        return new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort(done);
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort(responseInfo.getMessage());
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort("请检查网络");
            }
        };
    }

    /** Reasons offered when reporting a post or comment (type 1 = post). */
    public void createReportDialog(int y, String threadsId, String postId, int type) {
        final String[] reasons = {"垃圾广告", "色情低俗", "违法违规", "人身攻击", "其他"};
        // which is the index of the tapped row, so the reason text itself, not its index, goes
        // with the report; Cancel only closes the list.
        new android.app.AlertDialog.Builder(this)
                .setTitle("举报")
                .setItems(reasons, (d, which) -> NetHelper.Companion.getInstance().addReport(threadsId, postId, type, reasons[which],
                        toastCallBack("举报成功")))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Share, report, text size and (isShowCollect) collect for one post.
     */
    public void createMoreDialog(int postId, String threadsId, boolean isCollection, boolean isShowCollect,
                                 OnDialogFontSizeListener fontSizeListener) {
        final Dialog d = createDialog(this, R.layout.layout_dialog_more, true);
        // Bottom gravity makes the full-width sheet rest on the screen's bottom edge.
        if (d.getWindow() != null) d.getWindow().setGravity(Gravity.BOTTOM);
        // The share row shares whatever the share fields hold at the moment of the tap.
        bindShareButtons(d);
        d.findViewById(R.id.btn_jubao).setOnClickListener(v -> {
            d.dismiss();
            // Reports from this sheet go as type 1 with postId turned into a string.
            createReportDialog(0, threadsId, String.valueOf(postId), 1);
        });
        d.findViewById(R.id.btn_font).setOnClickListener(v -> {
            d.dismiss();
            createFontSizeDialog(fontSizeListener);
        });
        TextView collect = d.findViewById(R.id.btn_collect);
        collect.setVisibility(isShowCollect ? View.VISIBLE : View.GONE);
        // isCollection picks both the label and the action below, so it must match the post's
        // state; since each call builds a new dialog, the caller passes the current state on every
        // open.
        collect.setText(isCollection ? "取消收藏" : "收藏");
        collect.setOnClickListener(v -> {
            d.dismiss();
            // A signed-out user is sent to the login screen instead, and nothing is sent to the
            // server.
            if (!BaseInfo.Companion.isLogin()) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            // isCollection true sends 2 and false sends 1, each with its matching success toast.
            NetHelper.Companion.getInstance().doCollect(threadsId, isCollection ? 2 : 1, toastCallBack(isCollection ? "已取消收藏" : "收藏成功"));
        });
        d.show();
    }

    /** The text size slider; the choice is stored (1..4) and handed to the listener. */
    private void createFontSizeDialog(OnDialogFontSizeListener listener) {
        final Dialog d = createDialog(this, R.layout.layout_dialog_font_size, true);
        if (d.getWindow() != null) d.getWindow().setGravity(Gravity.BOTTOM);
        SlideButton slideButton = d.findViewById(R.id.slide_font);
        slideButton.setSelectPositionListener(position -> {
            // The slider's position counts from 0; adding 1 gives the stored value, e.g. position
            // 2 stores 3. It is stored before the listener runs, so a listener that reads the
            // setting sees the new value.
            DBHelper.INSTANCE.putIntData(DBHelper.INSTANCE.getKEY_TEXT_STYLE(), position + 1);
            if (listener != null) listener.OnFontSize(position + 1);
            // The slider takes a Kotlin function, so this Java lambda has to return Unit.
            return kotlin.Unit.INSTANCE;
        });
        d.findViewById(R.id.tv_font_done).setOnClickListener(v -> d.dismiss());
        d.show();
    }

    public void createShareDialog() {
        final Dialog d = createDialog(this, R.layout.layout_dialog_more, true);
        if (d.getWindow() != null) d.getWindow().setGravity(Gravity.BOTTOM);
        bindShareButtons(d);
        // Hides the post actions of the shared layout, leaving only the share row and cancel.
        d.findViewById(R.id.layout_more_actions).setVisibility(View.GONE);
        d.show();
    }

    private void bindShareButtons(Dialog d) {
        // Each platform button closes the sheet before sharing.
        bindShare(d, R.id.bt_wechat, Wechat.NAME);
        bindShare(d, R.id.bt_wechat_comment, WechatMoments.NAME);
        bindShare(d, R.id.btn_qq, QQ.NAME);
        bindShare(d, R.id.btn_qqzone, QZone.NAME);
        bindShare(d, R.id.btn_sina, SinaWeibo.NAME);
        d.findViewById(R.id.layout_cancel).setOnClickListener(v -> d.dismiss());
    }

    private void bindShare(Dialog d, int id, String platform) {
        d.findViewById(id).setOnClickListener(v -> {
            d.dismiss();
            showShare(platform);
        });
    }

    /** Shares the current share fields to one platform; a done share is logged on the server. */
    public void showShare(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        Platform.ShareParams sp = new Platform.ShareParams();
        // Every share goes out as a web page built from the four share fields; empty ones are sent
        // as empty strings, not left out.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(shareTitle);
        sp.setText(shareContent);
        sp.setUrl(shareUrl);
        sp.setImageUrl(shareImageUrl);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                showToastShort("分享成功");
                // Only a completed share is logged; the log's callbacks ignore every outcome, so a
                // failed log shows nothing.
                NetHelper.Companion.getInstance().shareLog(String.valueOf(shareType), shareId, new NetRequestCallBack() {
                    @Override
                    public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    }

                    @Override
                    public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    }

                    @Override
                    public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    }
                });
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                showToastShort("分享失败");
            }

            @Override
            public void onCancel(Platform p, int action) {
                showToastShort("已取消分享");
            }
        });
        platform.share(sp);
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /* 图片 */

    public void doViewPhoto(String[] urls, int position) {
        // The extra names match what PhotoScaleActivity reads: imgUrls and position.
        startActivity(new Intent(this, PhotoScaleActivity.class).putExtra("imgUrls", urls).putExtra("position", position));
    }

    public void doViewPhoto(String[] urls, int position, TrendModel trendModel) {
        doViewPhoto(urls, position);
    }

    /* 登录 */

    /** The stored sign-in is no longer valid: forget it and sign in again. */
    public void clearAndLogin() {
        // The stored sign-in is cleared before the login screen opens; this screen is not finished
        // and stays on the back stack.
        BaseInfo.Companion.doExitLogin();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /* 权限 */

    public void setPermissionListener(PermissionHelper.PermissionListener listener) {
        permissionListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted for the granted
        // permissions and onPermissionsDenied for the denied ones, so a mixed result can reach
        // both.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // requestCode and the list are not passed on, so the listener cannot tell which request or
        // which permission the answer is for.
        if (permissionListener != null) permissionListener.onPermissionsGranted();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (permissionListener != null) permissionListener.onPermissionsDenied();
    }

    @Override
    protected void onDestroy() {
        // The timer goes first so pending delayed shows are dropped, then both dialogs close
        // before the window is torn down.
        timer.cancel();
        dismissDialog();
        dismissProgressDialog();
        super.onDestroy();
    }
}
