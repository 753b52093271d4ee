/*
 * Publishes a mission. publish turns a MissionEntity into a "createMission" JSON body holding the
 * content, feedback flag, open time, box name, targets and mission items, then posts it with the
 * token header and this object as listener. When offline it calls back at once with 400 and null.
 * requestComplete later parses the reply into a BaseInfoEntity and hands it to the stored
 * callback.
 */
package com.lanlelor.service;

import android.content.Context;
import android.util.Log;

import com.base.supertoasts.util.AppToast;
import com.google.gson.Gson;
import com.obvator.avd.R;
import com.lanlelor.base.util.DBService;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.MissionEntity;
import com.lanlelor.entity.MissionItemEntity;
import com.lanlelor.entity.TargetEntity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.request.HttpAysnTaskInterface;
import com.lanlelor.request.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.aframe.utils.SystemTool;

public class PublishService implements HttpAysnTaskInterface{
    private HttpAysnResultInterface callback;
    private Context context;
    private Integer mTag;
    /**
     * Log tag only; its text differs from this class's name.
     */
    private String TAG = "CreateClassService";

    public PublishService(Context context, Integer tag,
                          HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }
    public void publish(MissionEntity entity) {
        try{
            if(!SystemTool.checkNet(context)){
                AppToast.toastMsgCenter(context,context.getResources().getString(R.string.no_network)).show();
                callback.dataCallBack(mTag,  HttpStatus.SC_BAD_REQUEST, null);
            }else{
                String url = context.getResources().getString(R.string.mission_url);
                Map<String, String> mapHead = new HashMap<>();
                mapHead.put("Authorization","Token " + DBService.getToken());

                JSONObject param = new JSONObject();
                param.put("action","createMission");
                param.put("content",entity.getContent());//内容
                param.put("need_feedback",entity.getNeed_feedback());//是否需要反馈
                param.put("open_time",entity.getOpen_time());//预定开放日期时间
                param.put("box_name",entity.getBox_name());//消息箱名称
                JSONArray target_info=new JSONArray();
                // 没有发布对象时不发送请求
                if(entity.getTarget_info()!=null&&entity.getTarget_info().size()>0){

                    for(int i=0;i<entity.getTarget_info().size();i++){
                        TargetEntity t=entity.getTarget_info().get(i);
                        JSONObject member_info=new JSONObject();//单独用户，或者班级
                        // A uid of 0 marks a class target identified by class_id, and any other
                        // uid is a user. For example, targets {uid 0, class_id 12} and {uid 7}
                        // become
                        // [{"target_type":"class","target_id":12},{"target_type":"user","target_id":7}].
                        if(t.getUid()==0){//班级
                            member_info.put("target_type","class");
                            member_info.put("target_id",t.getClass_id());

                        }else{
                            member_info.put("target_type","user");
                            member_info.put("target_id",t.getUid());
                        }
                        target_info.put(member_info);
                    }

                    param.put("target_info",target_info);

                    JSONArray mission_detail=new JSONArray();
                    if(entity.getMission_detail()!=null&&entity.getMission_detail().size()>0){

                        for(int i=0;i<entity.getMission_detail().size();i++){
                            MissionItemEntity showEntity=entity.getMission_detail().get(i);
                            JSONObject item=new JSONObject();

                            item.put("mission_type",showEntity.getMission_type());
                            // The item's content field holds its network path from getNetPath.
                            item.put("content",showEntity.getNetPath());

                            // length is added only when it is non-null and non-empty, so items
                            // without it omit the key instead of sending an empty string.
                            if(showEntity.getLength()!=null&&!showEntity.getLength().equals("")){
                                item.put("length",showEntity.getLength());
                            }
                            mission_detail.put(item);
                        }

                    }

                    // mission_detail is always included and is an empty array when the entity has
                    // no items.
                    param.put("mission_detail",mission_detail);

                    Log.e(TAG, "==========发布请求参数："+param.toString());

                    StringEntity bodyEntity = new StringEntity(param.toString(), "UTF-8");
                    HttpClientUtils client = new HttpClientUtils();
                    client.post_with_head_and_body(context, mTag, url, mapHead, bodyEntity, this);
                }
            }


        }catch (Exception e){
            // Exceptions while building the body are only printed, which leaves the caller without
            // a callback.
            e.printStackTrace();
        }
    }

    @Override
    public void requestComplete(Object tag, int dataStatus,  Object headers, Object result, boolean tips) {
        // The response is parsed into a BaseInfoEntity and forwarded with the tag and status the
        // client supplies.
        callback.dataCallBack(tag, dataStatus,  parse(result.toString()));
    }
    private BaseInfoEntity parse(String result){
        BaseInfoEntity entity = null;

        try {
            Log.e(TAG,"==========发布返回："+result);

            Gson gson = new Gson();

            entity = gson.fromJson(result, BaseInfoEntity.class);
        } catch (Exception e) {
            // Unlike the list services, a parse failure here logs no message of its own; the
            // entity stays null and is still passed on.
            e.printStackTrace();

        }

        return entity;
    }
}
