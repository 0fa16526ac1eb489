/*
 * Keeps one shared loading dialog plus a counter so nested callers can show and hide in pairs.
 * Each show reuses the visible dialog or builds a new one, then reapplies message, cancel setting
 * and animation. It then either shows the dialog with the count set to 1 or adds one to the count.
 * hideLoading subtracts one and dismisses at zero, and forceHideLoading dismisses at once.
 */
package com.talvalix.chathistorybackup.utils;

import android.content.Context;

import com.talvalix.chathistorybackup.dialog.LoadingDialog;

/**
 * 加载对话框工具类
 * 提供便捷的Loading显示和隐藏方法
 */
public class LoadingDialogUtil {
    
    /**
     * One dialog shared by all callers. It keeps the context it was created with until it is
     * dismissed and set back to null, or, once the user has cancelled it, until the next show
     * replaces it with one for that caller's context.
     */
    private static LoadingDialog loadingDialog;
    /**
     * Number of show calls not yet matched by hideLoading while the dialog stays visible.
     */
    private static int showCount = 0;
    
    /**
     * 显示默认样式的Loading
     */
    public static void showLoading(Context context) {
        // The overloads fill in defaults in turn: this message, then cancelable true, then the
        // progress-bar animation.
        showLoading(context, "加载中...");
    }
    
    /**
     * 显示指定消息的Loading
     */
    public static void showLoading(Context context, String message) {
        showLoading(context, message, true);
    }
    
    /**
     * 显示指定消息和取消设置的Loading
     */
    public static void showLoading(Context context, String message, boolean cancelable) {
        showLoading(context, message, cancelable, LoadingDialog.AnimationType.PROGRESS_BAR);
    }
    
    /**
     * 显示指定消息、取消设置和动画类型的Loading
     */
    public static void showLoading(Context context, String message, boolean cancelable, LoadingDialog.AnimationType animationType) {
        try {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(context);
            }
            
            // 重新设置参数（因为Dialog是单例）
            loadingDialog.setMessage(message)
                    .setDialogCancelable(cancelable)
                    .setAnimationType(animationType);
            
            // Settings were applied before this check, so a later caller's message and animation
            // replace the earlier one's on the visible dialog. If show throws, showCount is left
            // as it was.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                showCount = 1;
            } else {
                showCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 显示自定义Lottie动画的Loading
     */
    public static void showLottieLoading(Context context, String message, String lottieFileName) {
        // Same reuse and counting as showLoading, but the dialog is never cancelable here.
        try {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(context);
            }
            
            loadingDialog.setMessage(message)
                    .setDialogCancelable(false)
                    .setAnimationType(LoadingDialog.AnimationType.LOTTIE)
                    .setLottieAnimation(lottieFileName);
            
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                showCount = 1;
            } else {
                showCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 隐藏Loading
     */
    public static void hideLoading() {
        try {
            // Two shows then one hide leave the count at 1 and the dialog up, and the second hide
            // dismisses it. After a user cancel the dialog is not showing, so this does nothing
            // and the next show resets the count.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                showCount--;
                if (showCount <= 0) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    showCount = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 强制清理
            loadingDialog = null;
            showCount = 0;
        }
    }
    
    /**
     * 强制隐藏Loading（忽略计数）
     */
    public static void forceHideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
            showCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
            // 强制清理
            loadingDialog = null;
            showCount = 0;
        }
    }
    
    /**
     * 检查是否正在显示Loading
     */
    public static boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }
}
