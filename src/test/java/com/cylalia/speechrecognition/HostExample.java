package com.cylalia.speechrecognition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * The README's start: plays the uni-app host, which can't be had here, for one recording. It hands
 * an Activity to SpeechRecModule, calls initModel and startRecord as a page's JavaScript would, and
 * lets Robolectric's speech service hear the words of -Dspeech (in -Dlanguage, default en-US)
 * before it calls stopRecord. Prints each object that the callback receives.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void recordOnce() {
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("invoke " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println("invokeAndKeepAlive " + data);
            }
        };
        SpeechRecModule module = new SpeechRecModule();
        // The page context must be an Activity; on any other context the module answers code 11
        // and makes no recognizer.
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        module.initModel(callback);
        JSONObject options = new JSONObject();
        options.put("language", System.getProperty("language", "en-US"));
        module.startRecord(options, callback);

        // This is the recognizer initModel made, because startRecord reuses it instead of making
        // another.
        ShadowSpeechRecognizer service = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        String speech = System.getProperty("speech", "").trim();
        // An empty -Dspeech plays a recognizer that heard nothing, so the callback gets only the
        // code-12 error object and stopRecord is never called.
        if (speech.isEmpty()) {
            service.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        String[] words = speech.split("\\s+");
        // One partial result per word prefix: "turn on light" gives "turn", "turn on", then "turn
        // on light".
        for (int heard = 1; heard <= words.length; heard++) {
            service.triggerOnPartialResults(results(String.join(" ", Arrays.copyOf(words, heard))));
        }
        // As with a real recognizer, the final result follows stopRecord.
        module.stopRecord();
        service.triggerOnResults(results(String.join(" ", words)));
    }

    private static Bundle results(String text) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return bundle;
    }
}
