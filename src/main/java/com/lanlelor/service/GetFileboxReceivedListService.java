/*
 * Queries the mission endpoint with action fileboxReceived for one box and a received flag, and
 * returns the decoded list through the caller's callback. getReceivedList sends the box_id and the
 * flag, authorized with the token from DBService.getToken, and passes itself to the HTTP helper as
 * the listener. requestComplete hands the reply text to parse. parse logs it, maps it to a
 * FileboxReceivedCallbackEntity and yields null on unmappable JSON.
 */
package com.lanlelor.service;

import android.content.Context;
import android.util.Log;

import com.base.supertoasts.util.AppToast;
import com.google.gson.Gson;
import com.obvator.avd.R;
import com.lanlelor.base.util.DBService;
import com.lanlelor.entity.FileboxReceivedCallbackEntity;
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
 * @Description:获取收纳盒已提交/未提交的人(received 1/0)
 */
public class GetFileboxReceivedListService implements HttpAysnTaskInterface {
    private HttpAysnResultInterface callback;
    private Context context;
    private Integer mTag;
    private String TAG = "GetFileboxReceivedListService";

    public GetFileboxReceivedListService(Context context, Integer tag,
            HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    /**
     * received is sent as given, with no check on its value. For box_id 15 and received 1, the
     * body carries action fileboxReceived, box_id 15 and received 1, with key order left to
     * JSONObject.
     */
    public void getReceivedList(long box_id, int received) {
        try{
            // Offline calls end here with a toast and a callback carrying status 400 and a null
            // entity.
            if(!SystemTool.checkNet(context)){
                AppToast.toastMsgCenter(context,context.getResources().getString(R.string.no_network)).show();
                callback.dataCallBack(mTag,  HttpStatus.SC_BAD_REQUEST, null);
            }else{
                String url = context.getResources().getString(R.string.mission_url);
                Map<String, String> mapHead = new HashMap<>();
                mapHead.put("Authorization","Token " + DBService.getToken());

                JSONObject param = new JSONObject();
                param.put("action","fileboxReceived");
                param.put("box_id",box_id);
                param.put("received",received);

                StringEntity bodyEntity = new StringEntity(param.toString(), "UTF-8");
                new HttpClientUtils().post_with_head_and_body(context, mTag, url, mapHead, bodyEntity, this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void requestComplete(Object tag, int dataStatus,  Object headers, Object result, boolean tips) {
        callback.dataCallBack(tag, dataStatus,  parse(result.toString()));
    }

    /**
     * Starts as null so that a Gson failure falls through to a null return after the stack trace
     * is printed.
     */
    private FileboxReceivedCallbackEntity parse(String result){
        FileboxReceivedCallbackEntity entity = null;
        try {
            Log.e(TAG,"==========收纳盒提交情况："+result);
            entity = new Gson().fromJson(result, FileboxReceivedCallbackEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
}
