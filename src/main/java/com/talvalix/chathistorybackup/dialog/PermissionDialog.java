/*
 * Shows the given content text from dialog_permission in a wrap-content window with a transparent
 * background. show and dismiss forward to the inner Dialog, and each skips the call when that
 * Dialog is null.
 */
package com.talvalix.chathistorybackup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvalix.chathistorybackup.R;

public class PermissionDialog {
    private Dialog dialog;
    Context context;
    private OnDialogClickListener onDialogClickListener;

    public PermissionDialog(Context context, String content) {
        this.context = context;
        dialog = new Dialog(context);
        //获取Dialog的窗体
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gravity.TOP pins this dialog to the top edge, where the other dialogs here use
            // CENTER.
            params.gravity = Gravity.TOP;
            //去掉Dialog默认的padding
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(params);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
        dialog.setContentView(view);

        // Valid only after setContentView; a layout without tv_content makes setText throw
        // NullPointerException.
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        tv_content.setText(content);
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        void onSureClickListener();

        void onQuitClickListener();
    }

}
