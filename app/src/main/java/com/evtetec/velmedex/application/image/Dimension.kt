package com.evtetec.velmedex.application.image

/** The image widths the image host serves. */
sealed class Dimension {
    enum class Level(val size: Int) {
        SMALL(320), MEDIUM(640), LARGE(992), XLARGE(1440), XXLARGE(1920), XXXLARGE(2560);

        companion object {
            fun getAllSizes(): List<Int> = entries.map { it.size }
        }
    }
}
