/*
 * Builds a centered confirmation dialog whose title text is the given content, and forwards taps
 * to a single listener. The constructor styles the window, inflates dialog_double and wires three
 * views: cancel and the close text both report onQuitClickListener, and confirm reports
 * onSureClickListener. The listener is read at tap time, so setOnDialogClickListener can be called
 * after construction; taps made while it is null do nothing. No tap dismisses the dialog, so
 * callers close it through dismiss.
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

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.utils.OnMultiClickListener;

public class CommonDialog {
    private Dialog dialog;
    private OnDialogClickListener onDialogClickListener;

    public CommonDialog(Context context,String content) {

        dialog = new Dialog(context);
        //获取Dialog的窗体
        Window dialogWindow = dialog.getWindow();
        // getWindow can return null, and then the size, gravity and background tweaks are skipped
        // and the dialog keeps its default window styling.
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            //去掉Dialog默认的padding
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(params);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_double, null);
        dialog.setContentView(view);

        // These lookups only work after setContentView above; a layout missing any of these ids
        // makes the following calls throw NullPointerException.
        QMUIRoundButton btn_cancel = dialog.findViewById(R.id.btn_cancel);
        QMUIRoundButton btn_confirm = dialog.findViewById(R.id.btn_confirm);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_close = dialog.findViewById(R.id.tv_close);

        tv_title.setText(content);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null)
                    onDialogClickListener.onQuitClickListener();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null)
                    onDialogClickListener.onSureClickListener();
            }
        });

        // The close text goes through OnMultiClickListener's onMultiClick rather than a plain
        // onClick, yet it ends in the same quit callback as the cancel button.
        tv_close.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onDialogClickListener != null)
                    onDialogClickListener.onQuitClickListener();
            }
        });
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

    /**
     * Implemented by the caller; the dialog calls it only for taps and never for a back-press
     * cancel.
     */
    public interface OnDialogClickListener {
        void onSureClickListener();

        void onQuitClickListener();
    }

}
