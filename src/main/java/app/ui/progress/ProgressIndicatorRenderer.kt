/*
 * Renders playback progress as Material 3 Compose widgets: a linear bar, a circular spinner, and a
 * draggable seek bar whose track grows while it is dragged. Each widget reads a
 * ProgressConfiguration. The linear bar and the seek bar turn the collected position flow into a
 * 0..1 fraction, and use fallbackProgress when no flow is given. The seek bar keeps its own drag
 * state, so during a drag it shows the finger's fraction instead of the playback position. It
 * reports the start, each change and the end of a seek through the configuration's callbacks.
 */
package app.ui.progress

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import colors.toColor

import model.ProgressConfiguration
import model.ProgressViewConfiguration

import modifiers.thenIfNotNull

import seekbar.SeekBarTrack

import style.defaultTrackStyle

import time.TimeFormat
import time.formatTime

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun renderProgressView(progressConfiguration: ProgressConfiguration) {
    val progressViewConfig = progressConfiguration.viewConfiguration
    val playback = progressConfiguration.progress
    val currentPosition = playback.positionFlow
    // collectAsState keeps the position subscribed while this is composed and recomposes on each
    // emission; with no flow the state is null.
    val currentPositionValue = currentPosition?.collectAsState()
    val progress =
        (
            if (currentPositionValue == null) {
                // A null here makes the elvis below fall back to fallbackProgress.fraction.
                null
            } else {
                // The position is truncated before dividing, so 30.7 with a duration of 120 gives
                // 30 / 120 = 0.25; a zero or negative duration yields 0f instead of dividing by
                // it.
                val position = currentPositionValue.value.toInt().toFloat()
                if (playback.duration > 0) position / playback.duration else 0f
            }
        ) ?: playback.fallbackProgress.fraction.toFloat()

    // A gap size of zero and an empty stop indicator draw one continuous bar, and the height
    // modifier is added only when thickness is non-null.
    LinearProgressIndicator(
        progress = { progress },
        modifier =
            Modifier.thenIfNotNull(progressViewConfig.thickness) { size -> height(size.dp) },
        color = progressViewConfig.indicatorColor.toColor(),
        trackColor = progressViewConfig.trackColor.toColor(),
        strokeCap = progressViewConfig.strokeCap,
        gapSize = 0.dp,
        drawStopIndicator = {},
    )
}

@Composable
fun renderSeekBarView(
    mod: Modifier = Modifier,
    progressConfiguration: ProgressConfiguration,
    track: @Composable (SliderState, Boolean) -> Unit,
    thumb: @Composable (SliderState) -> Unit,
) {
    // The drag state is remembered across recompositions: dragFrac is the slider fraction and
    // dragPos is the matching position in duration units.
    var isDragging by remember { mutableStateOf(false) }
    var dragFrac by remember { mutableFloatStateOf(0f) }
    var dragPos by remember { mutableIntStateOf(0) }
    val playback = progressConfiguration.progress
    val currentPosition = playback.positionFlow
    val currentPositionValue = currentPosition?.collectAsState()
    val progress =
        (
            if (currentPositionValue == null) {
                null
            } else {
                val position = currentPositionValue.value.toInt().toFloat()
                if (playback.duration > 0) position / playback.duration else 0f
            }
        ) ?: playback.fallbackProgress.fraction.toFloat()

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The time label appears only while a drag is in progress and only in PROGRESS_TEXT mode.
        if (isDragging &&
            progressConfiguration.viewConfiguration.displayMode == ProgressViewConfiguration.DisplayMode.PROGRESS_TEXT
        ) {
            renderTimeLabel(dragPos, playback.duration.toInt(), progressConfiguration)
        }
        // While dragging, the slider shows dragFrac, so position updates from playback do not pull
        // the thumb away from the finger.
        Slider(
            value = if (isDragging) dragFrac else progress,
            onValueChange = { fraction ->
                val durationInt = playback.duration.toInt()
                if (durationInt > 0) {
                    // With a duration of 200 and a fraction of 0.5, dragPos is 100; coerceIn keeps
                    // it within 0..duration. When the truncated duration is zero or less, changes
                    // are ignored: no callbacks fire and the slider keeps showing progress.
                    dragPos = (durationInt * fraction).toInt().coerceIn(0, durationInt)
                    if (!isDragging) {
                        isDragging = true
                        // onSeekStarted fires only on the first change of a drag and always before
                        // onSeekChanged for that same position.
                        progressConfiguration.onSeekStarted.invoke(dragPos)
                    }
                    dragFrac = fraction
                    progressConfiguration.onSeekChanged.invoke(dragPos)
                }
            },
            modifier = mod,
            onValueChangeFinished = {
                if (isDragging) {
                    // The final position is computed from dragFrac and playback.duration directly,
                    // not copied from dragPos.
                    val seekPosition = (dragFrac * playback.duration).toInt()
                    // Clearing the flag first makes the slider go back to showing playback
                    // progress once the seek callback runs.
                    isDragging = false
                    progressConfiguration.onSeekFinished.invoke(seekPosition)
                }
            },
            track = { track(it, isDragging) },
            thumb = { thumb(it) },
            valueRange = 0f..1f,
        )
    }
}

@Composable
fun renderTimeLabel(
    currentSeconds: Int,
    durationSeconds: Int,
    progressConfiguration: ProgressConfiguration
) {
    // Both times use the same default format and are joined as "current / total".
    val timeFormat = TimeFormat.Default
    val formatted = formatTime(currentSeconds, timeFormat) +
        " / " +
        formatTime(durationSeconds, timeFormat)

    // The test tag lets UI tests locate the label while a drag is in progress.
    Text(
        text = formatted,
        modifier = Modifier.testTag("seekBarTimeLabel"),
        color = progressConfiguration.viewConfiguration.labelColor.toColor(),
    )
}

@Composable
fun renderProgressIndicator(progressConfiguration: ProgressConfiguration, modifier: Modifier = Modifier) {
    RenderViewContainer(progressConfiguration.containerConfiguration, modifier) {
        renderProgressView(progressConfiguration = progressConfiguration)
    }
}

@Composable
fun renderCircularProgressIndicator(progressConfiguration: ProgressConfiguration, modifier: Modifier = Modifier) {
    val homeWidgetProgressViewConfig = progressConfiguration.viewConfiguration
    RenderViewContainer(progressConfiguration.containerConfiguration, modifier) {
        // No progress value is passed, so this is the indeterminate spinner; the stroke width
        // falls back to the Material default when thickness is null.
        CircularProgressIndicator(
            modifier =
                Modifier.thenIfNotNull(homeWidgetProgressViewConfig.indicatorSize) { diameter -> size(diameter.dp) },
            color = homeWidgetProgressViewConfig.indicatorColor.toColor(),
            strokeWidth = homeWidgetProgressViewConfig.thickness?.dp ?: ProgressIndicatorDefaults.CircularStrokeWidth,
            trackColor = homeWidgetProgressViewConfig.trackColor.toColor(),
        )
    }
}

@Composable
fun renderExpandableSeekBar(progressConfiguration: ProgressConfiguration, modifier: Modifier = Modifier) {
    RenderViewContainer(progressConfiguration.containerConfiguration, modifier) {
        val config1 = progressConfiguration.viewConfiguration
        // The thumb and the active track share indicatorColor, and the inactive part uses
        // trackColor.
        val sliderColors =
            SliderDefaults.colors(
                thumbColor = config1.indicatorColor.toColor(),
                activeTrackColor = config1.indicatorColor.toColor(),
                inactiveTrackColor = config1.trackColor.toColor(),
            )
        // An empty thumb lambda draws no thumb, so only the expanding track is visible.
        renderSeekBarView(
            progressConfiguration = progressConfiguration,
            track = { sliderState, isDragging ->
                val trackHeight = config1.trackHeight
                val trackHeightActive = config1.expandedTrackHeight
                // Grows the track while the user drags the slider
                val trackHeightAnimation =
                    animateFloatAsState(
                        targetValue = if (isDragging) trackHeightActive else trackHeight,
                        label = "TrackHeightAnimation",
                    )
                renderExpandableTrack(
                    it = sliderState,
                    trackHeightAnimation = trackHeightAnimation.value,
                    sliderColors = sliderColors,
                    config1 = config1,
                )
            },
            thumb = {},
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun renderExpandableTrack(
    it: SliderState,
    trackHeightAnimation: Float,
    sliderColors: SliderColors,
    config1: ProgressViewConfiguration
) {
    // Passes the slider's current fraction and the animated height, with the Material slider
    // colors followed by the configured fallback colors and the corner radius.
    SeekBarTrack(
        it.value,
        trackHeightAnimation,
        defaultTrackStyle(),
        sliderColors.inactiveTrackColor,
        sliderColors.activeTrackColor,
        config1.inactiveTrackFallbackColor.toColor(),
        config1.activeTrackFallbackColor.toColor(),
        config1.trackCornerRadius,
    )
}
