/*
 * Lazily created single instance that reads the stored user record as JSON through SPUtils. It
 * also hands out fixed lists of Chinese option labels, such as housing categories and year counts,
 * and turns an image behind a content Uri into a Base64 PNG string.
 */
package com.talvalix.chathistorybackup.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.hfd.common.net.JsonUtil;
import com.hfd.common.util.SPUtils;
import com.talvalix.chathistorybackup.bean.UserBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class LocalData {

    private static LocalData localData;

    /**
     * Created on the first call, and later calls return that same instance.
     */
    public static LocalData getInstance() {
        if(localData==null){
            localData=new LocalData();
        }
        return localData;
    }

    public UserBean.UserInfo getUser() {
        // The value stored under RLUserInfo is read as a string with an empty default. An empty
        // string means no user is stored and yields null; otherwise the JSON is parsed into
        // UserInfo.
        String userJson = SPUtils.getParam("RLUserInfo", "").toString();
        if (!userJson.isEmpty()) {
            return JsonUtil.fromJson(userJson, UserBean.UserInfo.class);
        } else {
            return null;
        }
    }

    /**
     * Each getter below clears and refills its own field, so every call returns the same list
     * object. A reference kept from an earlier call sees its contents rebuilt, and changes a
     * caller makes are lost on the next call.
     */
    List<String> ZFLXList = new ArrayList<>();

    public List<String> getZFLXList() {
        ZFLXList.clear();
        ZFLXList.add("住房");
        ZFLXList.add("非住房");
        return ZFLXList;
    }

    List<String> GRSDSList = new ArrayList<>();
    /**
     * The loop runs i from 1 to 12, giving the twelve strings "1" to "12".
     */
    public List<String> getGRSDSList() {
        GRSDSList.clear();
        for (int i = 1; i < 13; i++)
            GRSDSList.add(String.valueOf(i));
        return GRSDSList;
    }


    List<String> ZXDKList = new ArrayList<>();
    public List<String> getZXDKList() {
        ZXDKList.clear();
        ZXDKList.add("1年");
        ZXDKList.add("2年");
        ZXDKList.add("3年");
        ZXDKList.add("4年");
        ZXDKList.add("5年");
        return ZXDKList;
    }


    List<String> FWTYPEList = new ArrayList<>();
    public List<String> getFWTYPEList() {
        FWTYPEList.clear();
        FWTYPEList.add("高层");
        FWTYPEList.add("小高层");
        FWTYPEList.add("多层");
        return FWTYPEList;
    }

    List<String> MFTYPEList = new ArrayList<>();
    public List<String> getMFTYPEList() {
        MFTYPEList.clear();
        MFTYPEList.add("首套房");
        MFTYPEList.add("二套房");
        MFTYPEList.add("三套房及以上");
        return MFTYPEList;
    }


    List<String> XINGZIList = new ArrayList<>();
    public List<String> getXINGZIList() {
        XINGZIList.clear();
        XINGZIList.add("普通住宅");
        XINGZIList.add("非普通住宅");
        return XINGZIList;
    }

    List<String> MFJTList = new ArrayList<>();
    public List<String> getMFJTIList() {
        MFJTList.clear();
        MFJTList.add("唯一住房");
        MFJTList.add("非唯一住房");
        return MFJTList;
    }

    List<String> FCZNXList = new ArrayList<>();
    public List<String> getFCZNXList() {
        FCZNXList.clear();
        FCZNXList.add("2年以内");
        FCZNXList.add("2年以上");
        return FCZNXList;
    }


    /**
     * Decodes the whole image at full size, re-encodes it as PNG whatever the source format, and
     * returns it in java.util's basic Base64 alphabet without line breaks. A failure to open the
     * stream yields null, and the stream is closed in finally.
     */
    public String getImageAsBase64FromUri(Context context, Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // Null when the content is no image or the resolver gives no stream.
            if (bitmap == null) {
                return null;
            }
            // 将 Bitmap 转换为 Base64 字符串
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] imageBytes = byteArrayOutputStream.toByteArray();
            return Base64.getEncoder().encodeToString(imageBytes);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
