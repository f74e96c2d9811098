package com.evtetec.search.libsearch.search

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** Search and browse. */
class SearchActivity : AppCompatActivity() {
    companion object {
        fun createSearchIntent(context: Context): Intent = Intent(context, SearchActivity::class.java)
    }
}
