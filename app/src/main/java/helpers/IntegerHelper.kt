package helpers

import android.content.Context
import androidx.annotation.IntegerRes

/** Reads integers from the app's resources. */
class IntegerHelper(private val context: Context) {
    fun getInt(@IntegerRes id: Int): Int = context.resources.getInteger(id)
}
