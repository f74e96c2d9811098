package navsuite

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteColors
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffold
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScope
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteType
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** The material navigation suite (bar, rail or drawer) around the content, with a divider above a bar on demand. */
@Composable
fun NavigationSuite(
    modifier: Modifier,
    containerColor: Color,
    navigationSuiteColors: NavigationSuiteColors,
    navigationSuiteItems: NavigationSuiteScope.() -> Unit,
    layoutType: NavigationSuiteType,
    showDivider: Boolean,
    content: @Composable () -> Unit,
) {
    NavigationSuiteScaffold(
        navigationSuiteItems = navigationSuiteItems,
        modifier = modifier,
        layoutType = layoutType,
        navigationSuiteColors = navigationSuiteColors,
        containerColor = containerColor,
    ) {
        if (showDivider && layoutType == NavigationSuiteType.NavigationBar) {
            Column(Modifier.fillMaxSize()) {
                Column(Modifier.weight(1f).fillMaxWidth()) { content() }
                HorizontalDivider()
            }
        } else {
            content()
        }
    }
}
