/*
 * Fetches one page of planned missions for a class, using the same flow as the class mission list.
 * When offline it calls back at once with 400 and null; otherwise it posts a "plannedMission" JSON
 * body with this object as listener. requestComplete then parses the reply into a
 * MissionListCallbackEntity for the stored callback.
 */
package com.lanlelor.service;

import android.content.Context;
import android.util.Log;

import com.base.supertoasts.util.AppToast;
import com.google.gson.Gson;
import com.obvator.avd.R;
import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.HomeTagUtil;
import com.lanlelor.entity.MissionListCallbackEntity;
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
 * @Description:获取预定列表
 */
public class GetFixedListService implements HttpAysnTaskInterface {
    private HttpAysnResultInterface callback;
    private Context context;
    private Integer mTag;
    private String TAG = "GetMissionListService";

    public GetFixedListService(Context context, Integer tag,
                               HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }
    /**
     * class_id arrives as a String and is written into the JSON as a string value, so the body
     * carries for example "class_id":"12" rather than a number.
     */
    public void getMissionList(int page,String class_id) {
        try{
            if(!SystemTool.checkNet(context)){
                AppToast.toastMsgCenter(context,context.getResources().getString(R.string.no_network)).show();
                callback.dataCallBack(mTag,  HttpStatus.SC_BAD_REQUEST, null);//错误标志
            }else{
                String url = context.getResources().getString(R.string.mission_url);
                Map<String, String> mapHead = new HashMap<>();
                // The header value has the form "Token <token>", and the token is read from
                // DBService on each call.
                mapHead.put("Authorization","Token " + DBService.getToken());

                JSONObject param = new JSONObject();
                param.put("action","plannedMission");
                param.put("page",page);
                param.put("class_id",class_id);
                param.put("pagesize", HomeTagUtil.PAGE_SIZE);

                Log.e(TAG, "==========获取预定发布任务列表参数："+param.toString());

                StringEntity bodyEntity = new StringEntity(param.toString(), "UTF-8");
                HttpClientUtils client = new HttpClientUtils();
                // Passing this makes requestComplete the completion path, and mTag goes to the
                // client as the request's tag.
                client.post_with_head_and_body(context, mTag, url, mapHead, bodyEntity, this);
            }
        }catch (Exception e){
            // Errors here are only printed, and the caller then receives no callback.
            e.printStackTrace();
        }
    }

    @Override
    public void requestComplete(Object tag, int dataStatus,  Object headers, Object result, boolean tips) {
        callback.dataCallBack(tag, dataStatus,  parse(result.toString()));
    }
    private MissionListCallbackEntity parse(String result){
        MissionListCallbackEntity entity = null;

        try {
            Log.e(TAG,"==========获取预定发布任务列表："+result);

            Gson gson = new Gson();

            // Malformed JSON is caught below and leaves entity null, so the callback can receive a
            // null result even with a success status.
            entity = gson.fromJson(result, MissionListCallbackEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "==========获取预定发布任务列表解析异常");
        }


        return entity;
    }

}
