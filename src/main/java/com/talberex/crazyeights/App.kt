/*
 * Reads the constitution asset into a map from each title to its article strings, lists the titles
 * filtered by a search field, and on a click shows the chosen title's articles as cards.
 * `loadChapters` maps a line such as "T (From A - Until B)" to the two strings A and B, and a line
 * "A - B" to A and B. App keeps the open title and the query in saveable state and empties the
 * query whenever a title is opened or closed. The dark switch writes the shared `MutableState` and
 * the "theme" preferences. Every card shares one `TTSViewModel` and its state.
 */
package com.talberex.crazyeights

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/** The asset holds a title a line. A title names its articles; PREAMBULO has itself alone. */
fun loadChapters(context: Context): Map<String, List<String>> =
    context.assets.open("constitution.txt").bufferedReader().use { it.readLines() }.associateWith { title ->
        when {
            "(From " in title -> title.substringAfter("(From ").removeSuffix(")").split(" - Until ")
            " - " in title -> title.split(" - ")
            else -> listOf(title)
        }
    }

@Composable
fun App(isDarkTheme: MutableState<Boolean>, onTitleClick: (String) -> Unit) {
    val context = LocalContext.current
    val viewModel: TTSViewModel = viewModel()
    // `remember` has no keys, so the asset is read only once while App stays in composition.
    val chapters = remember { loadChapters(context) }
    // Null means the title list is showing. Otherwise it holds a key of `chapters`, because it is
    // only ever set from the keys shown in the list.
    var openTitle by rememberSaveable { mutableStateOf<String?>(null) }
    // One query serves both screens: it filters titles while none is open and articles while one
    // is.
    var query by rememberSaveable { mutableStateOf("") }
    Column {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.weight(1f),
                label = { Text("Search") },
                singleLine = true
            )
            Text("Dark", Modifier.padding(horizontal = 8.dp))
            // The state changes first so the theme recomposes at once. `apply` then stores the
            // choice under "isDarkTheme" without blocking the UI thread.
            Switch(checked = isDarkTheme.value, onCheckedChange = {
                isDarkTheme.value = it
                context.getSharedPreferences("theme", Context.MODE_PRIVATE).edit().putBoolean("isDarkTheme", it).apply()
            })
        }
        // The local copy lets the null check smart-cast, which a delegated var cannot.
        val title = openTitle
        if (title == null) {
            // An empty query is contained in every string, so all titles show. For example,
            // "citizen" also matches a title written "Citizen…".
            val filteredTitles = chapters.keys.filter { it.contains(query, ignoreCase = true) }
            // Clearing the query on open keeps the title search from also filtering that title's
            // articles.
            val content = TitleListItemContent(isDarkTheme, {
                openTitle = it
                query = ""
                onTitleClick(it)
            }, filteredTitles)
            LazyColumn { items(filteredTitles.size) { content(this, it) } }
        } else {
            // This is composed only while a title is open, so back on the title list goes to the
            // activity's own handling.
            BackHandler {
                openTitle = null
                query = ""
            }
            // `getValue` throws for a missing key, which `openTitle` never is.
            val filteredArticles = chapters.getValue(title).filter { it.contains(query, ignoreCase = true) }
            // At 600dp and wider, for example 800dp, articles go in two columns; narrower screens
            // get one list.
            if (LocalConfiguration.current.screenWidthDp >= 600) {
                val content = ArticleGridItemContent(filteredArticles, isDarkTheme, viewModel, viewModel.state)
                LazyVerticalGrid(GridCells.Fixed(2)) { items(filteredArticles.size) { content(this, it) } }
            } else {
                val content = ArticleListItemContent(filteredArticles, isDarkTheme, viewModel, viewModel.state)
                LazyColumn { items(filteredArticles.size) { content(this, it) } }
            }
        }
    }
}
