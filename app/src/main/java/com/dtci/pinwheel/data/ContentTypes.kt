package com.dtci.pinwheel.data

/** What tapping a card does: open a page, run an action, or show a dialog. */
sealed interface ContentType

data object NavigationContentType : ContentType

data object ActionContentType : ContentType

data object DialogContentType : ContentType
