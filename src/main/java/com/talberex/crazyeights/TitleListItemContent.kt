/*
 * Draws one tappable title row for a lazy list: the title at index sits in a rounded,
 * gray-bordered box whose colors follow the dark-theme flag, and a tap sends that title to
 * onTitleClick.
 */
package com.talberex.crazyeights

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class TitleListItemContent(
    private val isDarkTheme: MutableState<Boolean>,
    private val onTitleClick: (String) -> Unit,
    private val filteredTitles: List<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val title = filteredTitles[index]
        val backgroundColor = if (isDarkTheme.value) Color(0xFF2D2D2D) else Color.White
        // The 8dp padding comes before background and border, so it is an unpainted outer margin;
        // the fill and border share the same 10dp rounded shape.
        val borderModifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .background(backgroundColor, shape = RoundedCornerShape(10.dp))
            .border(1.dp, Color.Gray, shape = RoundedCornerShape(10.dp))
        // Keyed on callback, list and index, so the same lambda is reused across recompositions
        // until one of those changes.
        val clickLambda: () -> Unit = remember(onTitleClick, filteredTitles, index) {
            { onTitleClick(filteredTitles[index]) }
        }
        // Placing clickable between the outer margin and the 16dp inner padding makes the whole
        // bordered box tappable but not the margin.
        Box(
            modifier = borderModifier
                .clickable(onClick = clickLambda)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = title,
                color = if (isDarkTheme.value) Color.White else Color.Black,
                fontSize = 18.sp,
                fontFamily = FontFamily.Default
            )
        }
    }
}
