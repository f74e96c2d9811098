package vision.core

/** Hears every event the library logs (the app hands them to its analytics receiver). */
fun interface VisionCallback {
    fun onEventLogged(name: String, properties: Map<String, Any?>)
}
