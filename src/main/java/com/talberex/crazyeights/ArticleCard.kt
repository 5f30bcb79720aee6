/*
 * Draws one article as a bordered card holding its text and a button that toggles reading it
 * aloud. The card compares its text with the article the view model marks as speaking. The marked
 * card offers Stop; every other card offers Listen, and Listen moves the mark to that card.
 */
package com.talberex.crazyeights

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ArticleCard(
    article: String,
    isDarkTheme: MutableState<Boolean>,
    viewModel: TTSViewModel,
    ttsState: TTSState,
    modifier: Modifier = Modifier
) {
    // The check compares text, so two cards with equal text would both show Stop.
    val speaking = ttsState.speakingArticle == article
    // The colours come from `isDarkTheme` directly, not from the `MaterialTheme` colour scheme.
    Card(
        modifier = modifier.padding(8.dp),
        colors = CardDefaults.cardColors(containerColor = if (isDarkTheme.value) Color(0xFF2D2D2D) else Color.White),
        border = BorderStroke(1.dp, Color.Gray)
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(
                text = article,
                color = if (isDarkTheme.value) Color.White else Color.Black,
                fontSize = 18.sp
            )
            // `speak` replaces the mark, so a card that was speaking turns back to Listen on the
            // next recomposition.
            Button(onClick = { if (speaking) viewModel.stop() else viewModel.speak(article) }) {
                Text(if (speaking) "Stop" else "Listen")
            }
        }
    }
}
