package support

import android.content.Context
import android.content.pm.ApplicationInfo

object AppEnvironment {
    fun isDebug(context: Context): Boolean = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
