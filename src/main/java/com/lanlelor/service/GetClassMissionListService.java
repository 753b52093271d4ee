/*
 * Fetches one page of a class's mission list. When the device is offline, getClassMissionList
 * reports straight back with status 400 and a null object; otherwise it posts a JSON body to the
 * mission URL with this object as listener. The HTTP client then calls requestComplete, which
 * turns the raw response into a MissionListCallbackEntity and forwards it to the callback given to
 * the constructor.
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
 * @Description:获取班级主页任务列表
 */
public class GetClassMissionListService implements HttpAysnTaskInterface{
    private HttpAysnResultInterface callback;
    private Context context;
    private Integer mTag;
    /**
     * Log tag only; GetFixedListService uses the same string, so log lines from both services
     * appear under one filter.
     */
    private String TAG = "GetMissionListService";

    public GetClassMissionListService(Context context, Integer tag,
                                      HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }
    public void getClassMissionList(int page,long class_id,int member_type,int mission_type) {
        try{
            if(!SystemTool.checkNet(context)){
                AppToast.toastMsgCenter(context,context.getResources().getString(R.string.no_network)).show();
                callback.dataCallBack(mTag,  HttpStatus.SC_BAD_REQUEST, null);
            }else{
                String url = context.getResources().getString(R.string.mission_url);
                Map<String, String> mapHead = new HashMap<>();
                mapHead.put("Authorization","Token " + DBService.getToken());

                JSONObject param = new JSONObject();
                param.put("action", "classMission11");
                param.put("member_type", member_type);
                param.put("mission_type", mission_type);
                param.put("class_id", class_id);
                param.put("page", page);
                // The page number is sent as given, and the page size always comes from
                // HomeTagUtil.PAGE_SIZE.
                param.put("pagesize", HomeTagUtil.PAGE_SIZE);

                Log.e(TAG, "==========获取班级主页任务请求参数：" + param.toString());

                // Explicit UTF-8 keeps non-ASCII text in the JSON from being encoded with the
                // entity's default charset.
                StringEntity bodyEntity = new StringEntity(param.toString(), "UTF-8");
                HttpClientUtils client = new HttpClientUtils();
                client.post_with_head_and_body(context , mTag, url, mapHead, bodyEntity, this);
            }
        }catch (Exception e){
            // A failure while building the body is only printed, and the callback is then not
            // called for this request.
            e.printStackTrace();
        }
    }

    @Override
    public void requestComplete(Object tag, int dataStatus,  Object headers, Object result, boolean tips) {
        // Forwards the tag the client passes back rather than reading mTag, and ignores the
        // headers and the final flag.
        callback.dataCallBack(tag, dataStatus,  parse(result.toString()));
    }
    private MissionListCallbackEntity parse(String result){
        MissionListCallbackEntity entity = null;

        try {
            Log.e(TAG,"==========获取班级主页任务列表："+result);

            Gson gson = new Gson();

            entity = gson.fromJson(result, MissionListCallbackEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "==========获取班级主页任务列解析异常");
        }


        return entity;
    }
}
