/*
 * Posts a teamTeacher action to the class URL and returns the reply as a TeamTeachers object. When
 * offline, getTeachers shows a toast and calls the callback synchronously with status 400 and
 * null. Otherwise HttpClientUtils sends the JSON body with a token Authorization header and later
 * calls requestComplete on this object. requestComplete parses the body with Gson and forwards it
 * with the reported tag and status.
 */
package com.lanlelor.service;

import android.content.Context;

import com.base.supertoasts.util.AppToast;
import com.google.gson.Gson;
import com.obvator.avd.R;
import com.lanlelor.base.util.DBService;
import com.lanlelor.entity.TeamTeachers;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.request.HttpAysnTaskInterface;
import com.lanlelor.request.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.kymjs.aframe.utils.SystemTool;

/**
 * @Description:获取班级老师（type 1）或可设为协作老师的成员（type 2）
 */
public class TeamTeacherService implements HttpAysnTaskInterface {
    private HttpAysnResultInterface callback;
    private Context context;
    private Integer mTag;

    public TeamTeacherService(Context context, Integer tag,
            HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    public void getTeachers(String class_id, String type) {
        try{
            if(!SystemTool.checkNet(context)){
                AppToast.toastMsgCenter(context,context.getResources().getString(R.string.no_network)).show();
                // Offline case: no request is sent, and the callback gets status 400 and a null
                // result.
                callback.dataCallBack(mTag,  HttpStatus.SC_BAD_REQUEST, null);
            }else{
                String url = context.getResources().getString(R.string.class_url);
                Map<String, String> mapHead = new HashMap<>();
                mapHead.put("Authorization","Token " + DBService.getToken());

                JSONObject param = new JSONObject();
                param.put("action","teamTeacher");
                // class_id and type are String parameters, so both go out as JSON strings, not
                // numbers.
                param.put("class_id",class_id);
                param.put("type",type);

                StringEntity bodyEntity = new StringEntity(param.toString(), "UTF-8");
                new HttpClientUtils().post_with_head_and_body(context, mTag, url, mapHead, bodyEntity, this);
            }
        }catch (Exception e){
            // A failure while building the request is printed, and no callback follows.
            e.printStackTrace();
        }
    }

    @Override
    public void requestComplete(Object tag, int dataStatus,  Object headers, Object result, boolean tips) {
        callback.dataCallBack(tag, dataStatus,  parse(result.toString()));
    }

    private TeamTeachers parse(String result){
        try {
            // Returns null if Gson cannot parse the body.
            return new Gson().fromJson(result, TeamTeachers.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
