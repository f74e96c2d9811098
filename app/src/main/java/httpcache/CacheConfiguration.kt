package httpcache

/** The HTTP disk cache of the app: its folder's name under the app's cache directory. */
class CacheConfiguration(val name: String)
