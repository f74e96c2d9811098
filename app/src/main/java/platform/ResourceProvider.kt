package platform

import android.content.res.Resources

/** The app's resources, for code that has no context. */
class ResourceProvider(val resources: Resources)
