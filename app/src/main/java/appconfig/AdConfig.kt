/*
 * An ad configuration type with a builder interface that has one method.
 */
package appconfig

interface AdConfig {
    fun interface Builder {
        fun build(): AdConfig
    }
}
