/*
 * Presents a Material BottomSheetDialog with a title and a scrolling wheel of the given strings,
 * and reports to the listener either the selected string or a cancel. The constructor inflates
 * dialog_wheelview, fills the wheel with data and attaches OnMultiClickListener handlers to the
 * cancel and confirm texts. Taps made with no listener set are ignored, and neither tap closes the
 * sheet, so the caller closes it through dismiss.
 */
package com.talvalix.chathistorybackup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.utils.OnMultiClickListener;

import java.util.List;

public class WheelViewDialog {
    private Dialog dialog;
    private OnDialogClickListener onDialogClickListener;

    public WheelViewDialog(Context context, List<String> data, String title) {

        dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheelview, null);
        dialog.setContentView(view);

        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_confirm = dialog.findViewById(R.id.tv_confirm);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        WheelView wheel_view = dialog.findViewById(R.id.wheel_view);

        tv_title.setText(title);
        // The list is handed to the wheel as given, and the wheel's items are what confirm later
        // reads back.
        wheel_view.setData(data);

        tv_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onDialogClickListener != null)
                    onDialogClickListener.onCancelClickListener();
            }
        });

        tv_confirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // getCurrentItem is read at tap time, so it reflects wherever the user left the
                // wheel. The String cast holds because the wheel was filled from a List<String>.
                if (onDialogClickListener != null)
                    onDialogClickListener.onSureClickListener((String) wheel_view.getCurrentItem());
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

    public interface OnDialogClickListener {
        void onSureClickListener(String msg);

        void onCancelClickListener();
    }

}
