/*
 * Shows a centered privacy notice dialog whose body names LCAppcation.packageName and embeds two
 * tappable links, one to the user agreement page and one to the privacy policy page. The
 * constructor styles the window as CommonDialog does, inflates dialog_first, fills the body
 * through initPrivacyTv, and routes the quit text and confirm button to the listener. Tapping a
 * link casts the stored context to BaseActivity and opens WebActivity with a title and url bundle.
 * The context passed in must therefore be a BaseActivity, or a link tap throws ClassCastException.
 */
package com.talvalix.chathistorybackup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hfd.common.activity.WebActivity;
import com.hfd.common.base.BaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.talvalix.chathistorybackup.LCAppcation;
import com.talvalix.chathistorybackup.R;

public class FristDialog {
    private Dialog dialog;
    /**
     * Kept so the link spans created later can reach the hosting activity when tapped.
     */
    Context   context;
    private OnDialogClickListener onDialogClickListener;

    public FristDialog(Context context ) {
        this.context = context ;
        dialog = new Dialog(context);
        //获取Dialog的窗体
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            //去掉Dialog默认的padding
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(params);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_first, null);
        dialog.setContentView(view);

        QMUIRoundButton btn_confirm = dialog.findViewById(R.id.btn_confirm);
        TextView tv_quit = dialog.findViewById(R.id.tv_quit);
        TextView tv_title = dialog.findViewById(R.id.tv_title);

        initPrivacyTv(tv_title);

        tv_quit.setOnClickListener(new View.OnClickListener() {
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


    /**
     * LinkMovementMethod is what lets the ClickableSpans receive taps. setText resets the body
     * first and each append adds to its end, so the order of the calls below is the reading order.
     * Line spacing adds 8 pixels of extra space with a multiplier of 1.
     */
    private void initPrivacyTv(TextView textView) {
        textView.setLineSpacing(8,1f);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText("欢迎使用" + LCAppcation.packageName + "，我们非常重视您的隐私和个人信息保护。在您使用" + LCAppcation.packageName + "前，请认真阅读");
        textView.append(generateSpan("《用户协议》", "http://203.0.113.10/user_agreement.htm"));
        textView.append("和");
        textView.append(generateSpan("《隐私政策》", "http://203.0.113.10/privacy_policy.htm"));
        textView.append("，其中的条款对应用获取的信息用途进行详细的说明，" +
                "以便于您了解数据收集于传输的安全性和可靠性。" +
                "您同意并接受全部条款后，即可使用" + LCAppcation.packageName + "的完整功能。");
    }

    /**
     * The span covers the whole label, from 0 to name.length(). The page title is chosen by label:
     * a label containing 《隐私政策》 gets 隐私政策, and every other label, 《用户协议》 included, gets 用户协议. For
     * example, generateSpan("《用户协议》", url) opens WebActivity with title 用户协议 and that url.
     */
    private SpannableString generateSpan(String name, String url) {
        SpannableString spanStr = new SpannableString(name);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                if (name.contains("《隐私政策》"))
                    bundle.putString("title", "隐私政策");
                else
                    bundle.putString("title", "用户协议");
                bundle.putString("url", url);
                ((BaseActivity) context).toClass(WebActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Paints the link in a fixed opaque ARGB color without an underline. Any Throwable
                // is printed and swallowed, so drawing goes on with the default paint.
                try {
                    ds.setColor(0xFF3973FF);
                    ds.setUnderlineText(false);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }
}
