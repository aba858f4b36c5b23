package com.mf.col.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Face unlock: asks the server whose registered face the detected face is.
 */
public class CheckUserFaceLogin {
    /**
     * Posts the parameters (cmd unLockByFaceImg, the face token) to the face API. type "1" marks a
     * login asked for by the page. The JSON answer; a failure gives {"flag":"false","message":...}.
     */
    public static String checkUser(Map<String, String> params, String type, String cookie) {
        Map<String, String> form = new LinkedHashMap<>(params);
        if (type != null && !type.isEmpty()) {
            form.put("Type", type);
        }
        try {
            return CreateFaceSet.postForm(ConfigUtil.ServiceHost + CreateFaceSet.FACE_API, form, cookie);
        } catch (IOException e) {
            try {
                return new JSONObject().put("flag", "false").put("message", String.valueOf(e.getMessage())).toString();
            } catch (JSONException impossible) {
                return "{\"flag\":\"false\",\"message\":\"\"}";
            }
        }
    }
}
