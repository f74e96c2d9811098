/*
 * Member-style aliases: showView makes the view visible and hideView makes it gone.
 */
package com.evtetec.extensions

import android.view.View

fun View.showView() = visible()
fun View.hideView() = gone()
