/*
 * Renders one lazy-list row the same way as the grid cell: the article at index goes to a
 * full-width ArticleCard along with the theme flag, view model and TTS state.
 */
package com.talberex.crazyeights

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

class ArticleListItemContent(
    private val filteredArticles: List<String>,
    private val isDarkTheme: MutableState<Boolean>,
    private val viewModel: TTSViewModel,
    private val ttsState: State<TTSState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside filteredArticles throws IndexOutOfBoundsException; nothing here clamps
        // or checks it.
        val article = filteredArticles[index]
        ArticleCard(
            article = article,
            isDarkTheme = isDarkTheme,
            viewModel = viewModel,
            ttsState = ttsState.value,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
