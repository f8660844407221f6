/*
 * Checks under Robolectric that SpeechRecModule forwards a page's calls to the single speech
 * recognizer held by SpeechUtil and reports its outcomes through the callback. Each test builds a
 * module on a fresh WXSDKInstance, fires the shadow recognizer's trigger methods as the speech
 * service would, then compares the callback's recorded sends, in order, with expected JSON. The
 * setup clears the shared recognizer first, so every test starts with none.
 */
package com.cylalia.speechrecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecModuleTest {
    /** What the callback received, each entry "invoke" or "invokeAndKeepAlive" and the data. */
    private final List<String> sent = new ArrayList<>();
    /**
     * Records each send instead of delivering it. This callback and expected() both use the same
     * pretty-printing JSON.toJSONString call, so entries compare as text in one format.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            sent.add("invoke " + JSON.toJSONString(data, true));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            sent.add("invokeAndKeepAlive " + JSON.toJSONString(data, true));
        }
    };

    @Before
    public void startAsNewHost() throws Exception {
        // The recognizer lives in a static field, which outlasts a test in Robolectric's sandbox.
        Field recognizer = SpeechUtil.class.getDeclaredField("recognizer");
        // The field is private, so access must be opened before writing it; null is the target
        // because the field is static.
        recognizer.setAccessible(true);
        recognizer.set(null, null);
    }

    private static SpeechRecModule module(Context context) {
        SpeechRecModule module = new SpeechRecModule();
        // The module takes its context from mWXSDKInstance. Passing an Activity or the Application
        // here picks which path a test covers.
        module.mWXSDKInstance = new WXSDKInstance(context);
        return module;
    }

    private static SpeechRecModule moduleOnActivity() {
        return module(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static Bundle results(String... texts) {
        Bundle bundle = new Bundle();
        // SpeechUtil keeps only the first entry of this list: results("licht an", "licht") yields
        // text "licht an".
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        return bundle;
    }

    private static String expected(String method, String json) {
        // Parsing and then reprinting makes the spacing of the JSON literal irrelevant, so it
        // matches what the callback recorded.
        return method + " " + JSON.toJSONString(JSON.parseObject(json), true);
    }

    @Test
    public void initModelMakesRecognizerAndAsksForItsModel() {
        moduleOnActivity().initModel(callback);

        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull(recognizer);
        // initModel on an Activity only asks for the model download and sends nothing, so the
        // recorded list stays empty.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                shadowOf(recognizer).getLatestModelDownloadIntent().getAction());
        assertEquals(List.of(), sent);
    }

    @Test
    public void startRecordSendsPartialThenFinalResults() {
        SpeechRecModule module = moduleOnActivity();
        module.startRecord(JSON.parseObject("{\"language\":\"de-DE\"}"), callback);

        ShadowSpeechRecognizer speech = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Intent intent = speech.getLastRecognizerIntent();
        assertEquals("de-DE", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        // The partial result arrives through invokeAndKeepAlive. stopRecord sends nothing by
        // itself; the final result comes only when the service delivers it, through invoke.
        speech.triggerOnPartialResults(results("licht"));
        module.stopRecord();
        speech.triggerOnResults(results("licht an", "licht"));

        assertEquals(List.of(
                expected("invokeAndKeepAlive", "{\"resp_code\":0,\"resp_message\":\"partial\",\"text\":\"licht\"}"),
                expected("invoke", "{\"resp_code\":0,\"resp_message\":\"final\",\"text\":\"licht an\"}")), sent);
    }

    @Test
    public void startRecordWithoutLanguageOrTextSendsEmptyText() {
        moduleOnActivity().startRecord(null, callback);

        ShadowSpeechRecognizer speech = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertFalse(speech.getLastRecognizerIntent().hasExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // An empty bundle has no result list, so text falls back to the empty string rather than
        // being left out.
        speech.triggerOnResults(new Bundle());

        assertEquals(List.of(expected("invoke", "{\"resp_code\":0,\"resp_message\":\"final\",\"text\":\"\"}")), sent);
    }

    @Test
    public void startRecordAfterInitModelUsesItsRecognizerAndSendsErrors() {
        SpeechRecModule module = moduleOnActivity();
        module.initModel(callback);
        SpeechRecognizer prepared = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        module.startRecord(new JSONObject(), callback);

        // The same instance shows that startRecord reused the recognizer made by initModel instead
        // of creating another.
        assertSame(prepared, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        shadowOf(prepared).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);

        // An error is reported with resp_code 12, and the platform's error number is passed
        // through unchanged under "error".
        assertEquals(List.of(expected("invoke", "{\"resp_code\":12,\"resp_message\":\"speech recognizer error\",\"error\":"
                + SpeechRecognizer.ERROR_NO_MATCH + "}")), sent);
    }

    @Test
    public void callsWithoutActivityGetCode11AndNoRecognizer() {
        SpeechRecModule module = module(RuntimeEnvironment.getApplication());
        module.initModel(callback);
        module.startRecord(new JSONObject(), callback);

        // The Application is not an Activity, so no recognizer is created and each of the two
        // calls gets code 11 once.
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        String notActivity = expected("invoke",
                "{\"resp_code\":11,\"resp_message\":\"mWXSDKInstance.getContext() is not activity.\"}");
        assertEquals(List.of(notActivity, notActivity), sent);
    }

    @Test
    public void stopRecordBeforeAnyStartDoesNothing() {
        moduleOnActivity().stopRecord();

        // With no recognizer yet, stopRecord neither creates one nor sends anything.
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(List.of(), sent);
    }
}
