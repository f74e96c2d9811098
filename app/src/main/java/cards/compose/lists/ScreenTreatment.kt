package cards.compose.lists

/** How a screen sets its components apart from its background. */
enum class ScreenTreatment {
    /** Components lie on the screen's background. */
    ScreenTreatmentNoBackground,

    /** Components lie on the secondary background colour. */
    ScreenTreatmentSecondaryBackground,

    /** Each component is a rounded surface, inset from the screen's edges. */
    ScreenTreatmentInsetPadded,
}
