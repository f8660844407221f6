package com.cylalia.speechrecognition

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.bridge.JSCallback

/**
 * Speech recognition on Android's own SpeechRecognizer, behind the JavaScript calls of
 * SpeechRecModule. All calls share one recognizer.
 */
class SpeechUtil {
    companion object {
        private var recognizer: SpeechRecognizer? = null

        /** Makes the recognizer and asks it to fetch its model ahead of the first recording. */
        fun initPreModel(activity: Activity) {
            // A second init releases the recognizer made before, so only one recognizer exists and
            // its listener and any recording in progress end with it.
            recognizer?.destroy()
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity).also {
                it.triggerModelDownload(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH))
            }
        }

        /**
         * Starts listening. Partial results reach the callback through invokeAndKeepAlive, the
         * final result or an error through invoke.
         */
        fun startRecord(options: JSONObject?, activity: Activity, callback: JSCallback) {
            // Reuses the recognizer from initPreModel, whose model was already asked for; one is
            // made here only when no init or earlier start has made one.
            val speech = recognizer
                ?: SpeechRecognizer.createSpeechRecognizer(activity).also { recognizer = it }
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            // Without options or a "language" key the intent has no EXTRA_LANGUAGE and the choice
            // of language is left to the recognizer.
            options?.getString("language")?.let { intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, it) }
            // Each start replaces the listener, so anything the recognizer still reports from an
            // earlier recording reaches the newest callback.
            speech.setRecognitionListener(object : RecognitionListener {
                override fun onPartialResults(partialResults: Bundle?) =
                    callback.invokeAndKeepAlive(result("partial", partialResults))

                override fun onResults(results: Bundle?) = callback.invoke(result("final", results))

                // Code 12 marks recognizer errors; "error" carries the SpeechRecognizer ERROR_
                // constant, for example ERROR_NO_MATCH.
                override fun onError(error: Int) = callback.invoke(JSONObject().apply {
                    put("resp_code", 12)
                    put("resp_message", "speech recognizer error")
                    put("error", error)
                })

                override fun onReadyForSpeech(params: Bundle?) {}
                override fun onBeginningOfSpeech() {}
                override fun onRmsChanged(rmsdB: Float) {}
                override fun onBufferReceived(buffer: ByteArray?) {}
                override fun onEndOfSpeech() {}
                override fun onEvent(eventType: Int, params: Bundle?) {}
            })
            speech.startListening(intent)
        }

        /** Stops listening; the recognizer then sends the final result. Does nothing before a start. */
        fun stopRecord() {
            recognizer?.stopListening()
        }

        /**
         * Partial and final results both carry code 0 and differ only in resp_message.
         */
        private fun result(message: String, bundle: Bundle?) = JSONObject().apply {
            put("resp_code", 0)
            put("resp_message", message)
            // Only the first candidate is sent: ["licht an", "licht"] gives "licht an". A missing
            // bundle, list or entry gives "" rather than null.
            put("text", bundle?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull() ?: "")
        }
    }
}
