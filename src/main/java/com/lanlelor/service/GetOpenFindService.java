/*
 * Requests openFind from the user endpoint and gives the parsed reply to the caller's callback.
 * getOpenFind posts a body with only that action, authorized with the token from
 * DBService.getToken. It logs the body, then sends it with itself as the listener. requestComplete
 * hands the reply text to parse, which logs it and maps it straight into an OpenFind object,
 * returning null on failure. That object goes out with the status and tag.
 */
package com.lanlelor.service;

import android.content.Context;
import android.util.Log;

import com.base.supertoasts.util.AppToast;
import com.google.gson.Gson;
import com.obvator.avd.R;
import com.lanlelor.base.util.DBService;
import com.lanlelor.entity.OpenFind;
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
 * @Description:获取发现入口
 */
public class GetOpenFindService implements HttpAysnTaskInterface {
    private HttpAysnResultInterface callback;
    private Context context;
    private Integer mTag;
    private String TAG = "GetOpenFindService";

    public GetOpenFindService(Context context, Integer tag,
            HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    public void getOpenFind() {
        try{
            // Offline, the callback still runs after a toast, with status 400 and a null entity.
            if(!SystemTool.checkNet(context)){
                AppToast.toastMsgCenter(context,context.getResources().getString(R.string.no_network)).show();
                callback.dataCallBack(mTag,  HttpStatus.SC_BAD_REQUEST, null);
            }else{
                String url = context.getResources().getString(R.string.user_url);
                Map<String, String> mapHead = new HashMap<>();
                mapHead.put("Authorization","Token " + DBService.getToken());

                JSONObject param = new JSONObject();
                param.put("action","openFind");

                Log.e(TAG, "==========获取发现入口请求参数："+param.toString());

                StringEntity bodyEntity = new StringEntity(param.toString(), "UTF-8");
                HttpClientUtils client = new HttpClientUtils();
                client.post_with_head_and_body(context, mTag, url, mapHead, bodyEntity, this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void requestComplete(Object tag, int dataStatus,  Object headers, Object result, boolean tips) {
        callback.dataCallBack(tag, dataStatus,  parse(result.toString()));
    }

    private OpenFind parse(String result){
        OpenFind entity = null;

        try {
            Log.e(TAG,"==========获取发现入口返回："+result);

            Gson gson = new Gson();

            entity = gson.fromJson(result, OpenFind.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }
}
