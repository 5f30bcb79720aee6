/*
 * Owns one TextToSpeech engine and publishes which article it reads as Compose state. `speak`
 * flushes the queue and uses the article text as the utterance id. This lets the progress listener
 * clear the mark only when the utterance that ends is the one still marked.
 */
package com.talberex.crazyeights

import android.app.Application
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel

/** The article being read aloud, or null when none is. */
data class TTSState(val speakingArticle: String? = null)

class TTSViewModel(application: Application) : AndroidViewModel(application) {
    private val mutableState = mutableStateOf(TTSState())
    val state: State<TTSState> = mutableState

    private val tts = TextToSpeech(application) {}.apply {
        setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {}

            // The utterance id is the article: an earlier, flushed one leaves the mark alone.
            override fun onDone(utteranceId: String?) {
                if (mutableState.value.speakingArticle == utteranceId) mutableState.value = TTSState()
            }

            // An error clears the mark in the same way as a normal end.
            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) = onDone(utteranceId)
        })
    }

    fun speak(article: String) {
        tts.speak(article, TextToSpeech.QUEUE_FLUSH, null, article)
        mutableState.value = TTSState(article)
    }

    fun stop() {
        tts.stop()
        // Stop clears the mark whatever was playing.
        mutableState.value = TTSState()
    }

    override fun onCleared() {
        // The ViewModel outlives activity recreation, so the engine is only released when the
        // ViewModel is finally discarded.
        tts.shutdown()
    }
}
