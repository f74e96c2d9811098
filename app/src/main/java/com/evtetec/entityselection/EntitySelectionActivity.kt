package com.evtetec.entityselection

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** Where the user picks the teams and topics to follow. */
class EntitySelectionActivity : AppCompatActivity()

fun entitySelectionIntent(context: Context): Intent = Intent(context, EntitySelectionActivity::class.java)
