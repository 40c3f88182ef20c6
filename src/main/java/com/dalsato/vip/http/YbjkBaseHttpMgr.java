/*
 * Builds request signatures. getGarmetroSecinfo hashes a random token, the app id, a timestamp and
 * the body values between two copies of a key. It stores these in an HttpHeadBean and returns the
 * bean as Base64-encoded JSON. getTime and getCode supply the seconds and the package name.
 */
package com.dalsato.vip.http;

import com.dalsato.vip.common.Variable;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.utils.SecretUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * 请求网络基类
 */
public class YbjkBaseHttpMgr extends com.dalsato.vip.http.upload.BaseHttpMgr {

    /**
     * 获取时间戳，单位是秒
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 获取包名
     */
    public static String getCode() {
        return Variable.PACKAGE_NAME;
    }

    /**
     * 生成签名信息：对各参数值签名后，把头信息转成JSON再做Base64编码
     */
    public static String getGarmetroSecinfo(LinkedHashMap<String, String> bodyMap) {
        if (bodyMap == null) {
            return "";
        }
        HttpHeadBean httpHeadBean = new HttpHeadBean();
        String specId = "SIGN_KEY_PLACEHOLDER";
        // Each hex part has 1 to 8 digits, e.g. 255 gives "ff" and -1 gives "ffffffff", so the
        // token is 2 to 16 characters long.
        String _token = Integer.toHexString(new Random().nextInt()) + Integer.toHexString(new Random().nextInt());
        String _app = "android_" + Variable.PACKAGE_NAME + "_" + Variable.APP_VERSION_NAME;
        String _timestamp = String.valueOf(new Date().getTime() / 1000);

        StringBuffer sb = new StringBuffer();
        // Only values are signed, in the map's insertion order: {a=1, b=2} contributes "12", and
        // reordering the entries changes the hash. A null value appends "null".
        for (Map.Entry<String,String> entry : bodyMap.entrySet()) {
            sb.append(entry.getValue());
        }
        String ances = _token + _app + _timestamp + sb.toString();
        String _secKey = SecretUtils.MD5(specId + ances + specId).toLowerCase();

        httpHeadBean.set_token(_token);
        httpHeadBean.set_app(_app);
        httpHeadBean.set_timestamp(_timestamp);
        httpHeadBean.set_secKey(_secKey);

        try {
            String encodeckInfo = StringUtils.encodeBase64(Utils.toJson(httpHeadBean).getBytes("UTF-8"));
            return encodeckInfo;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
