/*
 * Bridges speech recording to the uni-app JavaScript side: each exported method runs on the UI
 * thread and forwards to SpeechUtil's companion, which does the model and recording work.
 * initModel and startRecord first require the hosting instance's context to be an Activity, since
 * SpeechUtil needs one.
 */
package com.cylalia.speechrecognition;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class SpeechRecModule extends UniModule {


    @UniJSMethod(uiThread = true)
    public void initModel(JSCallback callback) {
        // A non-Activity context is reported to JavaScript as resp_code 11 and nothing else runs;
        // on success initModel never invokes the callback itself.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resp_code", 11);
            jsonObject.put("resp_message", "mWXSDKInstance.getContext() is not activity.");
            callback.invoke(jsonObject);
            return;
        }
        Log.d("xcx ", "startRecord: null");
        Activity activity = (Activity) mWXSDKInstance.getContext();
        SpeechUtil.Companion.initPreModel(activity);
    }


    @UniJSMethod(uiThread = true)
    public void startRecord(JSONObject options, JSCallback callback) {
        Log.d("xcx ", "startRecord: invoke");
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resp_code", 11);
            jsonObject.put("resp_message", "mWXSDKInstance.getContext() is not activity.");
            callback.invoke(jsonObject);
            return;
        }
        Log.d("xcx ", "startRecord: not null");
        Activity activity = (Activity) mWXSDKInstance.getContext();
        // The callback is passed on, so any later results reach JavaScript from SpeechUtil rather
        // than from this method.
        SpeechUtil.Companion.startRecord(options,activity,callback);
    }




    @UniJSMethod(uiThread = true)
    public void stopRecord() {
        Log.d("xcx ", "stopRecord: invoke");
        // Unlike the other methods, this one makes no Activity check and forwards the stop
        // unconditionally.
        SpeechUtil.Companion.stopRecord();
    }


    @UniJSMethod(uiThread = true)
    public void startRecord2(Activity context){
    }


}
