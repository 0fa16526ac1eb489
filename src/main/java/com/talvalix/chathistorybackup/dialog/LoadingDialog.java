/*
 * A modal loading indicator built on Dialog that shows an optional message together with either a
 * ProgressBar or a Lottie animation. Both constructors call initView, which inflates
 * dialog_loading, caches the three views and centers a wrap-content window whose background is
 * dimmed by half. The setters return this, so they can be chained before show. show restarts a
 * visible Lottie animation and dismiss cancels it before closing; each swallows exceptions from
 * the window calls.
 */
package com.talvalix.chathistorybackup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.talvalix.chathistorybackup.R;

public class LoadingDialog extends Dialog {
    private TextView tvMessage;
    private LottieAnimationView lottieAnimationView;
    private ProgressBar progressBar;
    /**
     * Starts true and is changed only by setDialogCancelable; initView applies it to the back key
     * only.
     */
    private boolean cancelable = true;

    public enum AnimationType {
        PROGRESS_BAR,
        LOTTIE
    }

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialogStyle);
        initView();
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_loading);

        this.tvMessage = findViewById(R.id.tv_message);
        this.progressBar = findViewById(R.id.progress_bar);
        this.lottieAnimationView = findViewById(R.id.lottie_animation);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // 设置背景透明度
            params.dimAmount = 0.5f;
            window.setAttributes(params);
        }
        // By default the back key cancels the dialog but an outside touch does not, until
        // setDialogCancelable sets both to the same value.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置加载提示信息
     *
     * @param message 提示信息
     * @return LoadingDialog 实例
     */
    public LoadingDialog setMessage(String message) {
        // A null or empty message hides the view with GONE so it takes no space: setMessage("")
        // hides it and setMessage("加载中") shows it.
        if (tvMessage != null) {
            tvMessage.setText(message);
            tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置是否可以取消
     *
     * @param cancelable 是否可取消
     * @return LoadingDialog 实例
     */
    public LoadingDialog setDialogCancelable(boolean cancelable) {
        // Applies the one flag to the back key and to outside touches alike, unlike the split
        // default set in initView.
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * 设置加载动画类型
     *
     * @param type 动画类型
     * @return LoadingDialog 实例
     */
    public LoadingDialog setAnimationType(AnimationType type) {
        // Acts only when both views were found. A null type would throw NullPointerException at
        // the switch. LOTTIE reloads loading_animation.json from assets and starts it on every
        // call, while PROGRESS_BAR only swaps visibility.
        if (progressBar != null && lottieAnimationView != null) {
            switch (type) {
                case PROGRESS_BAR:
                    progressBar.setVisibility(View.VISIBLE);
                    lottieAnimationView.setVisibility(View.GONE);
                    break;
                case LOTTIE:
                    progressBar.setVisibility(View.GONE);
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    lottieAnimationView.setAnimation("loading_animation.json");
                    lottieAnimationView.playAnimation();
                    break;
            }
        }
        return this;
    }

    /**
     * 设置Lottie动画文件
     *
     * @param assetName Lottie动画文件名
     * @return LoadingDialog 实例
     */
    public LoadingDialog setLottieAnimation(String assetName) {
        // Loads and plays the named asset but leaves visibility unchanged, so it only shows once
        // the Lottie view is visible through the layout or setAnimationType(LOTTIE).
        if (lottieAnimationView != null) {
            lottieAnimationView.setAnimation(assetName);
            lottieAnimationView.playAnimation();
        }
        return this;
    }

    /**
     * 设置进度（当使用ProgressBar时）
     *
     * @param progress 当前进度值
     * @return LoadingDialog 实例
     */
    public LoadingDialog setProgress(int progress) {
        // Sets the value directly on the cached ProgressBar.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        return this;
    }

    @Override
    public void show() {
        // Replaying here restarts an animation that an earlier dismiss cancelled. If super.show
        // throws, the exception is only printed and the dialog stays hidden.
        try {
            super.show();
            if (lottieAnimationView != null && lottieAnimationView.getVisibility() == View.VISIBLE) {
                lottieAnimationView.playAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The animation is cancelled before the window closes, so it stops even if super.dismiss
        // then throws, and that exception is only printed.
        try {
            if (lottieAnimationView != null) {
                lottieAnimationView.cancelAnimation();
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
