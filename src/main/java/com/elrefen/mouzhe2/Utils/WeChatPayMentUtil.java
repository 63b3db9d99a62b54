/*
 * Starts a WeChat in-app payment from a server-issued prepay id. wechatPay registers the app,
 * checks that the installed WeChat client is new enough, and then fills a PayReq. It adds a fresh
 * nonce and a timestamp in seconds, signs the request with getSign and sends it. getSign sorts the
 * parameters by key, joins them as key=value pairs, appends the API key and takes an uppercase MD5
 * of the result.
 */
package com.elrefen.mouzhe2.Utils;

import android.content.Context;

import com.elrefen.mouzhe2.Bean.WeChatRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 微信支付工具类
 */
public class WeChatPayMentUtil {

    private final static String TAG = WeChatPayMentUtil.class.getSimpleName();

    public void wechatPay(Context context, WeChatRequest weChatRequest) {

        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        // 微信客户端支持支付的最低API版本
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
        // When the installed client's API level is below the fixed minimum, only a toast is shown
        // and no request is sent.
        if(!isPaySupported) {
            ToastUtils.show(context, "微信客户端版本过低，不支持支付");
        } else {
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = "YOUR_WECHAT_PARTNER_ID";
            req.packageValue = "Sign=WXPay";

            // The only value taken from the server response. The other PayReq fields are fixed or
            // generated locally.
            req.prepayId = weChatRequest.prepay_id;

            req.nonceStr= getNonceStr();
            req.timeStamp= getTimeStamp();

            // 使用MD5生成签名
            req.sign = getSign(req);

            msgApi.sendReq(req);
        }
    }

    /**生成uuid 作为nonceStr*/
    private String getNonceStr() {

        // A 36-character UUID, uppercased with its four dashes removed, gives a 32-character hex
        // nonce.
        UUID uuid = UUID.randomUUID();	//获取UUID
        String uuidStr = uuid.toString();	//转化为字符串
        uuidStr = uuidStr.toUpperCase();//转换成大写
        uuidStr = uuidStr.replaceAll("-", "");

        return uuidStr;
    }

    /**当前时间戳（秒）*/
    private String getTimeStamp() {
        // The millisecond clock currently has 13 digits, so keeping the first 10 drops the last
        // three, which is the same as dividing by 1000 to get seconds.
        return String.valueOf(System.currentTimeMillis()).toString().substring(0, 10);
    }


    /**生成具体的签名参数*/
    private static String getSign(PayReq req) {
        // These six keys and values make up the signed string. Their sorted order is appid,
        // noncestr, package, partnerid, prepayid, timestamp.
        Map<String, String> params =new HashMap<>();
        params.put("appid", req.appId);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("noncestr", req.nonceStr);
        params.put("timestamp", req.timeStamp);
        params.put("package", req.packageValue);

        //根据Ascii排序
        String asciiString=buildStringAscii(params);
        //追加key值
        String signTemp=asciiString+"&key=" + "YOUR_WECHAT_API_KEY";
        //MD5加密 并转换成大写
        String sign=Tools.getMD5Str(signTemp).toUpperCase();

        return sign;
    }


    /**根据Map参数 按ASCII进行排序生成字符类型 key=value*/
    private static String buildStringAscii(Map<String,String>params) {
        // Returns an empty string for a null or empty map, which also keeps the deleteCharAt below
        // from running on an empty builder.
        StringBuilder urlBuilder=new StringBuilder();
        if (params == null||params.isEmpty())
            return urlBuilder.toString();

        Collection<String>keyset= params.keySet();
        List<String>list=new ArrayList<>(keyset);
        // Natural String order compares character codes, which matches ASCII order for these
        // lowercase keys.
        Collections.sort(list);//排序
        for (int i = 0; i < list.size(); i++) {
            urlBuilder.append(list.get(i)).append('=').append(params.get(list.get(i))).append('&');
        }
        // Removes the trailing '&' added after the last pair, so a map like {b=2, a=1} gives
        // "a=1&b=2".
        urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        return urlBuilder.toString();
    }
}
