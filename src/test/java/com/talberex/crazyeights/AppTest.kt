/*
 * Runs `MainActivity` under Robolectric with native graphics, so the window can be drawn into a
 * bitmap and its pixels tested for darkness. The tests act through the Compose rule by typing into
 * the single text field and clicking titles and buttons. They read the "InterstitialAd" log lines
 * and the TextToSpeech shadow to see what happened.
 */
package com.talberex.crazyeights

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val article1 = "1. Sovereignty of the people"
    private val article4 = "4. Promotion of public awareness of Constitution"

    /**
     * Runs once the UI is idle, so the bitmap shows the settled screen.
     */
    private fun screen() = rule.runOnIdle {
        val view = rule.activity.window.decorView
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }
    /**
     * Reads one pixel near the top-left corner; a luminance under 0.5 counts as dark.
     */
    private fun isDark() = Color.luminance(screen().getPixel(2, 2)) < 0.5f
    /**
     * `onNode` requires exactly one editable node. `performTextReplacement` replaces the whole
     * text rather than appending.
     */
    private fun search(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)
    /**
     * The trailing dot keeps the substring from also matching a title such as "CHAPTER 10.".
     */
    private fun openChapter1() = rule.onNodeWithText("CHAPTER 1.", substring = true).performClick()

    // Also the start command: it saves the first screen as target/start.png.
    @Test
    fun startIsLightAndTheSwitchMakesItDarkFromThenOn() {
        rule.onNodeWithText("PREAMBULO").assertExists()
        assertFalse(isDark())
        val png = File("target/start.png").absoluteFile
        // PNG is lossless, so the quality value of 100 has no effect.
        png.outputStream().use { screen().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the first screen: $png")
        rule.onNode(isToggleable()).performClick()
        assertTrue(isDark())
        // Recreation rebuilds the activity, so the dark choice must outlive the old activity and
        // its composition.
        rule.activityRule.scenario.recreate()
        rule.onNode(isToggleable()).assertIsOn()
        assertTrue(isDark())
    }

    @Test
    fun searchNarrowsTitlesIgnoringCase() {
        // The lowercase query still finds exactly one "CHAPTER 3." title.
        search("citizen")
        rule.onAllNodesWithText("CHAPTER 3.", substring = true).assertCountEquals(1)
        rule.onNodeWithText("PREAMBULO").assertDoesNotExist()
        search("no such title")
        rule.onAllNodesWithText("CHAPTER", substring = true).assertCountEquals(0)
    }

    @Test
    fun chapterShowsArticlesAndAnInterstitialSearchNarrowsThemAndBackReturns() {
        search("constitution (")
        openChapter1()
        // Opening a title writes a log line ending in " shown".
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").any { it.msg.endsWith(" shown") })
        // A second ad-worthy click before the next ad has loaded shows no ad again.
        rule.runOnUiThread { rule.activity.run { showInterstitial(); showInterstitial() } }
        // There are two lines in all: one from opening the title and one from the two direct
        // calls.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size)
        // Article 1 does not match "constitution (": opening emptied the field.
        rule.onNodeWithText(article1).assertExists()
        search("PROMOTION")
        rule.onNodeWithText(article1).assertDoesNotExist()
        rule.onNodeWithText(article4).assertExists()
        // The dispatcher reaches the `BackHandler` in App, which closes the title.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // PREAMBULO does not match "PROMOTION": back emptied the field too.
        rule.onNodeWithText("PREAMBULO").assertExists()
    }

    @Test
    fun everyTitleShowsAnAdButOnlyWhole() {
        val titles = loadChapters(rule.activity).keys
        // A title with a trailing space is refused, so a string that merely starts with a title
        // does not count.
        assertTrue(titles.size == 21 && titles.all { rule.activity.shouldShowAd(it) })
        assertFalse(rule.activity.shouldShowAd(titles.last() + " "))
    }

    @Test
    fun listenSpeaksTheArticleAndStopStopsIt() {
        openChapter1()
        // This is the last engine created, which is the view model's.
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        val tts = shadowOf(engine)
        val listener = tts.utteranceProgressListener
        // Robolectric's engine ends each utterance at once; without the listener it never does.
        engine.setOnUtteranceProgressListener(null)
        rule.onAllNodesWithText("Listen")[0].performClick()
        assertEquals(article1, tts.lastSpokenText)
        // While the listener is detached, the utterance never ends, so Stop stays visible.
        rule.onNodeWithText("Stop").performClick()
        assertTrue(tts.isStopped)
        engine.setOnUtteranceProgressListener(listener)
        // Chapter 1 holds two articles, 1 and 4, so index 1 is article 4's button.
        rule.onAllNodesWithText("Listen")[1].performClick()
        assertEquals(article4, tts.lastSpokenText)
        // Two Listen buttons mean the finished utterance for article 4 cleared the mark.
        rule.onAllNodesWithText("Listen").assertCountEquals(2)
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    fun wideScreenShowsArticlesInAGrid() {
        openChapter1()
        val first = rule.onNodeWithText(article1).getUnclippedBoundsInRoot()
        val second = rule.onNodeWithText(article4).getUnclippedBoundsInRoot()
        // Articles 1 and 4 share the first row of the grid, so their tops match.
        assertEquals(first.top, second.top)
    }
}
