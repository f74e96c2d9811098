package screens

sealed interface ScreenStatus {
    sealed interface Loading : ScreenStatus {
        data object Initial : Loading
    }
}

data class ScreenState(val status: ScreenStatus)
