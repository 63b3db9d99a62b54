/*
 * Turns server response strings into ResponseData envelopes and typed beans. parserResponseData
 * reads the outer fields and keeps "result" as a string, and each typed parser then parses that
 * string again, either field by field with org.json or through the shared Gson instance. The
 * field-by-field parsers catch JSON errors and keep whatever result they have so far, while the
 * Gson-backed ones let syntax errors propagate. parserFriendList is separate: it reads the whole
 * body itself and returns a list, or null on any failure.
 */
package com.elrefen.mouzhe2.Utils;

import android.text.TextUtils;

import com.android.volley.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.easeui.domain.EaseUser;
import com.elrefen.mouzhe2.Bean.AppVersionInfo;
import com.elrefen.mouzhe2.Bean.Friend;
import com.elrefen.mouzhe2.Bean.NotifyTa;
import com.elrefen.mouzhe2.Bean.NotifyTaContent;
import com.elrefen.mouzhe2.Bean.NotifyTaShare;
import com.elrefen.mouzhe2.Bean.RecommenderState;
import com.elrefen.mouzhe2.Bean.RoleShareParams;
import com.elrefen.mouzhe2.Bean.UserProfile;
import com.elrefen.mouzhe2.Bean.WeChatRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON
 */
public class JsonParser {

    /**
     * Built once in the static block and shared by parse, convertString and the Gson-backed
     * parsers. parserFriendList creates its own local instance instead.
     */
    public static Gson gson = null;

    static {
        gson = new GsonBuilder().create();
    }

    /**
     * Returns null when res cannot be mapped to cls, because both catch blocks swallow the error.
     * Gson also yields null for a null or empty input.
     */
    public static <T> T parse(String res, Class<T> cls) {

        T result = null;
        try {
            result = gson.fromJson(res, cls);
        } catch (JsonSyntaxException e) {
        } catch (Exception e) {
        }

        return result;

    }

    /**
     * 通用方法:将对象转换为JSON字符串
     *
     * @param obj
     * @return
     */
    public static String convertString(Object obj) {
        // Uses default Gson settings, so fields holding null are left out of the output rather
        // than written as null.
        return gson.toJson(obj);
    }

    /**
     * parser 往来封包数据
     * @param jsonStr
     * @return
     */
    public static ResponseData parserResponseData(String jsonStr) {
        // The opt getters fall back to "" and 0 for missing keys. For example, a body of
        // {"status":1} gives status 1, code 0, message "" and result "".
        ResponseData responseData = new ResponseData();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            responseData.setMessage(jsonObject.optString("message"));
            responseData.setStatus(jsonObject.optInt("status"));
            responseData.setState(jsonObject.optString("state"));
            responseData.setCode(jsonObject.optInt("code"));
            // Result is stored as text even when it holds an object or array. The typed parsers
            // below rely on this and call toString() on it before parsing it again.
            responseData.setResult(jsonObject.optString("result"));
            responseData.setResponseHeader(false);
        }catch (JSONException e){
            e.printStackTrace();
            // 不是JSON(如错误页面): 没有result, 与缺少result字段时一样为空串
            responseData.setResult("");
        }
        return responseData;
    }

    /**
     * Fills a UserProfile from the result, falling back to alternative key names. The profile is
     * always stored as the result, even when parsing fails partway.
     */
    public static ResponseData parserUserProfile(String jsonStr) {
        ResponseData responseData = parserResponseData(jsonStr);
        String profileJSONStr = responseData.getResult().toString();
        JSONObject profileJSONObject;
        UserProfile userProfile = new UserProfile();
        try {
            JSONObject resultJSONObject = new JSONObject(profileJSONStr);
            try {
                // Some responses wrap the fields in a "profile" object and others put them
                // directly in result. When getJSONObject throws, the whole result object is read
                // instead.
                profileJSONObject = resultJSONObject.getJSONObject("profile");
            }catch (Exception e){
                profileJSONObject = resultJSONObject;
            }

            // optString returns "" for a missing key, so each field is empty rather than null
            // unless reset below.
            userProfile.username = profileJSONObject.optString("username");
            userProfile.nickname = profileJSONObject.optString("nickname");
            userProfile.sex = profileJSONObject.optString("sex");
            userProfile.sid = profileJSONObject.optString("sid");
            userProfile.company = profileJSONObject.optString("company");
            userProfile.position = profileJSONObject.optString("position");
            userProfile.industry = profileJSONObject.optString("industry");
            userProfile.direction = profileJSONObject.optString("direction");
            userProfile.responsibility = profileJSONObject.optString("responsibility");
            userProfile.address = profileJSONObject.optString("address");
            userProfile.birthday = profileJSONObject.optString("birthday");
            userProfile.birthplace = profileJSONObject.optString("birthplace");
            userProfile.email= profileJSONObject.optString("email");
            userProfile.mobile = profileJSONObject.optString("mobile");
            userProfile.mzid = profileJSONObject.optString("mzid");
            userProfile.rolename = profileJSONObject.optString("rolename");
            userProfile.userid = profileJSONObject.optString("uid");
            userProfile.mlz = profileJSONObject.optString("mlz");
            userProfile.loginTime = profileJSONObject.optString("logintime");
            userProfile.roletag2 = profileJSONObject.optString("roletag2");
            userProfile.roleid = profileJSONObject.optString("roleid");
            userProfile.roleuid = profileJSONObject.optString("roleuid");
            userProfile.refuid = profileJSONObject.optString("refuid");

            // Clearing refuid together with roleuid keeps the two consistent. The null is what
            // UserProfileUtil later stores under "roleUid", which makes isVirtualRole report
            // false.
            if(TextUtils.isEmpty(userProfile.roleuid) || "null".equals(userProfile.roleuid)) {
                // roleuid可能为字符串"null"，需要在此特殊处理
                userProfile.roleuid = null;
                userProfile.refuid = null;
            }

            // 字段缺失时使用备用字段名
            if(TextUtils.isEmpty(userProfile.userid))
                userProfile.userid = profileJSONObject.optString("userid");
            if(TextUtils.isEmpty(userProfile.mlz))
                userProfile.mlz = profileJSONObject.optString("point");
            if(TextUtils.isEmpty(userProfile.loginTime))
                userProfile.loginTime = profileJSONObject.optString("lastdate");

        }catch (JSONException e){
            e.printStackTrace();
        }

        // Replaces the result string with the profile. If result was not JSON, this is the profile
        // as constructed, with only whatever fields were set before the exception.
        responseData.setResult(userProfile);
        return responseData;
    }

    /**
     * Unlike parse, a malformed result throws JsonSyntaxException to the caller. An empty result
     * ("" after a non-JSON body) gives a null AppVersionInfo.
     */
    public static ResponseData parserAppVersionInfo(String jsonStr) {
        ResponseData responseData = parserResponseData(jsonStr);
        String versionJSONStr = responseData.getResult().toString();
        responseData.setResult(gson.fromJson(versionJSONStr, AppVersionInfo.class));
        return responseData;
    }

    /**
     * Same pattern as parserAppVersionInfo: an empty result gives null, and malformed JSON throws.
     */
    public static ResponseData parserRecommenderState(String jsonStr) {
        ResponseData responseData = parserResponseData(jsonStr);
        String recommenderJSONStr = responseData.getResult().toString();
        responseData.setResult(gson.fromJson(recommenderJSONStr, RecommenderState.class));
        return responseData;
    }

    /**
     * The WeChatRequest produced here supplies prepay_id to WeChatPayMentUtil.wechatPay.
     */
    public static ResponseData parserWeChatRequest(String jsonStr) {
        ResponseData responseData = parserResponseData(jsonStr);
        String weChatRequestJSONStr = responseData.getResult().toString();
        responseData.setResult(gson.fromJson(weChatRequestJSONStr, WeChatRequest.class));
        return responseData;
    }

    /**
     * 解析联系人列表
     * @param jsonStr
     * @return
     */
    public static List<EaseUser> parserFriendList(String jsonStr){
        // Returns null for an empty body, a status other than 1, or any exception along the way,
        // including a missing "result" object or "respose" key.
        try {
            if(TextUtils.isEmpty(jsonStr))
                return null;
            JSONObject jsonResponse = new JSONObject(jsonStr);
            if(jsonResponse.optInt("status") == 1){
                JSONObject jsonObject = jsonResponse.getJSONObject("result");
                // The friend array arrives as a string under the key "respose", so it is read as
                // text and parsed again as a JSONArray.
                String friendStr = jsonObject.getString("respose");
                if(!TextUtils.isEmpty(friendStr) || TextUtils.equals("null", friendStr)) {
                    JSONArray jsonArray = new JSONArray(friendStr);
                    List<EaseUser> list = new ArrayList<>();
                    Friend friend;
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        friend = gson.fromJson(jsonArray.get(i).toString(), Friend.class);

                        EaseUser easeUser = new EaseUser();
                        // The EaseUser user name is the fid passed through Tools.convertId, and
                        // the avatar URL is built from the raw fid.
                        String id = Tools.convertId(friend.fid);
                        easeUser.setNick(friend.fname);
                        easeUser.setUserName(id);
                        easeUser.setCompany(friend.usertitle);
                        easeUser.setAvatar(ImageUtil.getAdavtarUrlById(friend.fid));
                        list.add(easeUser);
                    }
                    return list;
                }
            }
        }catch (Exception ignored){
        }
        return null;
    }

    /**
     * Builds a NotifyTa from the result, turning "<br>" tags into line breaks in every text field
     * except title.
     */
    public static ResponseData parserNotifyTa(String jsonStr) {
        ResponseData responseData = parserResponseData(jsonStr);
        String notifyTaJSONStr = responseData.getResult().toString();
        try {
            NotifyTa notifyTa = new NotifyTa();
            JSONObject jsonContentObject = new JSONObject(notifyTaJSONStr);
            notifyTa.title = jsonContentObject.optString("title");
            // replaceAll takes a regex, but "<br>" contains no special characters, so every
            // literal occurrence is replaced.
            notifyTa.quote = jsonContentObject.optString("quote").replaceAll("<br>","\n");
            notifyTa.sign = jsonContentObject.optString("sign").replaceAll("<br>","\n");
            notifyTa.description = jsonContentObject.optString("description").replaceAll("<br>","\n");

            // getJSONArray throws if "content" is missing or not an array. The catch then leaves
            // the result as the raw result string instead of a NotifyTa.
            JSONArray contentArray = jsonContentObject.getJSONArray("content");
            List<NotifyTaContent> notifyTaList = new ArrayList<>();

            for (int i = 0 ; i < contentArray.length() ; i++) {
                NotifyTaContent notifyTaContent = new NotifyTaContent();
                JSONObject notifyTaContentObject = contentArray.getJSONObject(i);
                notifyTaContent.pic = notifyTaContentObject.optString("pic");
                notifyTaContent.text = notifyTaContentObject.optString("text").replaceAll("<br>","\n");
                notifyTaList.add(notifyTaContent);
            }
            notifyTa.notifyTaContentList = notifyTaList;

            // Set only after the whole content list is built, so callers get either a complete
            // NotifyTa or the original string.
            responseData.setResult(notifyTa);
        }catch (JSONException e){
        }
        return responseData;
    }

    /**
     * Like the other Gson-backed parsers, an empty result gives null and malformed JSON throws.
     */
    public static ResponseData parserShareNotifyTa(String jsonStr) {
        ResponseData responseData = parserResponseData(jsonStr);
        String shareNotifyTaJSONStr = responseData.getResult().toString();
        NotifyTaShare notifyTaShare = gson.fromJson(shareNotifyTaJSONStr, NotifyTaShare.class);
        responseData.setResult(notifyTaShare);
        return responseData;
    }

    /**
     * Same pattern: an empty result gives a null RoleShareParams, and malformed JSON throws to the
     * caller.
     */
    public static ResponseData parserRoleShareParams(String jsonStr) {
        ResponseData responseData = parserResponseData(jsonStr);
        String roleShareParamsJSONStr = responseData.getResult().toString();
        RoleShareParams roleShareParams = gson.fromJson(roleShareParamsJSONStr, RoleShareParams.class);
        responseData.setResult(roleShareParams);
        return responseData;
    }
}
