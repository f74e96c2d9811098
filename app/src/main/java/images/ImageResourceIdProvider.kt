package images

/** Finds an image resource by its name. */
interface ImageResourceIdProvider {
    fun getResourceId(name: String): Int
}
