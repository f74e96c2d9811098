/*
 * Builds the regular-width set of home component styles from a regular typography and an already
 * built compact WeatherComponentStyle. Getters for components that do not change forward each call
 * to the compact style. The other getters return private fields that are computed once at
 * construction. Most of those fields copy the compact value and change only padding, sizes, line
 * limits, modes or text styles. The promo, banner, tag, caption and spacer styles are instead
 * built fresh from the regular typography. The class is open, so a subclass such as
 * RegularLocalStyle can refine a getter's result by calling super.
 */
package app.typography.style

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import dividers.InsetSpec
import fonts.Typography
import imaging.scaling.modes.FillMode
import imaging.scaling.modes.ScaleMode
import localtypography.LocalTypographyRegular
import modules.HomeModule
import promo.PromoStyle
import sizing.SizeSpec
import specs.BannerSpec
import specs.CaptionSpec
import specs.ChartSpec
import specs.FooterSpec
import specs.LabelSpec
import specs.PollenSpec
import specs.RainSpec
import specs.TagSpec
import specs.TitleSpec
import specs.UvSpec
import styles.AlertStyle
import styles.AnimatedStyle
import styles.BadgeStyle
import styles.ButtonStyle
import styles.CardStyle
import styles.ChipStyle
import styles.DailyStyle
import styles.DetailStyle
import styles.DialogStyle
import styles.DividerStyle
import styles.EntryStyle
import styles.FootnoteStyle
import styles.ForecastStyle
import styles.GraphStyle
import styles.HeaderStyle
import styles.HumidityStyle
import styles.IconStyle
import styles.InputStyle
import styles.LegendStyle
import styles.LinkStyle
import styles.ListStyle
import styles.MenuStyle
import styles.MoonStyle
import styles.NavStyle
import styles.OverlayStyle
import styles.PrimaryStyle
import styles.ProgressStyle
import styles.RibbonStyle
import styles.SectionStyle
import styles.SliderStyle
import styles.SnackbarStyle
import styles.SpacerStyle
import styles.SpacingStyle
import styles.SummaryStyle
import styles.SunStyle
import styles.TextBlockStyle
import styles.TileStyle
import styles.TimelineStyle
import styles.ToggleStyle
import styles.TooltipStyle
import styles.TopBarStyle
import styles.WindStyle
import textstyles.ComponentTextStyle

// Regular-width styles; whatever is not adjusted here is taken from the compact style.
open class BaseLocalStyle(
    localTypographyRegular: LocalTypographyRegular,
    private val compactStyle: WeatherComponentStyle
) : HomeModule {
    /**
     * Getters that call compactStyle forward every call, so they return whatever the compact style
     * returns at that moment. Getters that return a field below hand back the same object every
     * time.
     */
    override fun getDetailStyle(): DetailStyle = compactStyle.getDetailStyle()

    override fun getDailyStyle(): DailyStyle = compactStyle.getDailyStyle()

    override fun getFooterStyle(): FooterSpec = footerStyle

    override fun getAnimatedStyle(): AnimatedStyle = compactStyle.getAnimatedStyle()

    override fun getChartStyle(): ChartSpec = compactStyle.getChartStyle()

    override fun getIconStyle(): IconStyle = compactStyle.getIconStyle()

    override fun getLegendStyle(): LegendStyle = compactStyle.getLegendStyle()

    override fun getTooltipStyle(): TooltipStyle = compactStyle.getTooltipStyle()

    override fun getSpacerStyle(): SpacerStyle = spacerStyle

    override fun getSunStyle(): SunStyle = compactStyle.getSunStyle()

    override fun getTextStyle(): TextBlockStyle = textStyle

    override fun getBadgeStyle(): BadgeStyle = compactStyle.getBadgeStyle()

    override fun getSpacingStyle(): SpacingStyle = compactStyle.getSpacingStyle()

    override fun getDividerStyle(): DividerStyle = dividerStyle

    override fun getLabelStyle(): LabelSpec = compactStyle.getLabelStyle()

    override fun getCaptionStyle(): CaptionSpec = captionStyle

    override fun getChipStyle(): ChipStyle = chipStyle

    override fun getTimelineStyle(): TimelineStyle = compactStyle.getTimelineStyle()

    override fun getTitleStyle(): TitleSpec = compactStyle.getTitleStyle()

    override fun getTopBarStyle(): TopBarStyle = topBarStyle

    override fun getAlertStyle(): AlertStyle = compactStyle.getAlertStyle()

    override fun getRibbonStyle(): RibbonStyle = compactStyle.getRibbonStyle()

    override fun getOverlayStyle(): OverlayStyle = compactStyle.getOverlayStyle()

    override fun getHeaderStyle(): HeaderStyle = headerStyle

    override fun getSliderStyle(): SliderStyle = compactStyle.getSliderStyle()

    override fun getButtonStyle(): ButtonStyle = buttonStyle

    override fun getProgressStyle(): ProgressStyle = compactStyle.getProgressStyle()

    override fun getListItemStyle(): ListStyle = listItemStyle

    override fun getMoonStyle(): MoonStyle = compactStyle.getMoonStyle()

    override fun getBannerStyle(): BannerSpec = bannerStyle

    override fun getToggleStyle(): ToggleStyle = compactStyle.getToggleStyle()

    override fun getCardStyle(): CardStyle = compactStyle.getCardStyle()

    override fun getGraphStyle(): GraphStyle = compactStyle.getGraphStyle()

    override fun getSectionPromoStyle(): PromoStyle = sectionStyleValue

    override fun getWindStyle(): WindStyle = compactStyle.getWindStyle()

    override fun getDialogStyle(): DialogStyle = compactStyle.getDialogStyle()

    override fun getUvStyle(): UvSpec = compactStyle.getUvStyle()

    override fun getRainStyle(): RainSpec = compactStyle.getRainStyle()

    override fun getMenuStyle(): MenuStyle = compactStyle.getMenuStyle()

    override fun getForecastStyle(): ForecastStyle = forecastStyle

    override fun getPollenStyle(): PollenSpec = compactStyle.getPollenStyle()

    override fun getTypography(): Typography = typography

    override fun getSnackbarStyle(): SnackbarStyle = compactStyle.getSnackbarStyle()

    override fun getFootnoteStyle(): FootnoteStyle = compactStyle.getFootnoteStyle()

    override fun getTagStyle(): TagSpec = tagStyle

    override fun getSectionStyle(): SectionStyle = sectionStyle

    override fun getHumidityStyle(): HumidityStyle = compactStyle.getHumidityStyle()

    override fun getInputStyle(): InputStyle = compactStyle.getInputStyle()

    override fun getEntryStyle(): EntryStyle = compactStyle.getEntryStyle()

    override fun getLinkStyle(): LinkStyle = compactStyle.getLinkStyle()

    override fun getPromoStyle(): PromoStyle = promoStyle

    override fun getTileStyle(): TileStyle = tileStyle

    override fun getNavStyle(): NavStyle = compactStyle.getNavStyle()

    /**
     * Returns the field named iconStyle, which is the compact summary style with resized icons; it
     * is not derived from getIconStyle, which still delegates.
     */
    override fun getSummaryStyle(): SummaryStyle = iconStyle

    override fun getPrimaryStyle(): PrimaryStyle = primaryStyle

    /**
     * Fields initialize in declaration order during construction, and every initializer reads
     * compactStyle, so the compact style passed in must already answer its getters. The
     * LocalTypographyRegular object itself is returned as the Typography.
     */
    private val typography: Typography = localTypographyRegular

    /**
     * Only padding changes: 48dp at start and end and 16dp on top, with bottom left at the
     * PaddingValues default of 0dp.
     */
    private val topBarStyle: TopBarStyle =
        compactStyle.getTopBarStyle().copy(
            padding = PaddingValues(start = 48.dp, top = 16.dp, end = 48.dp))

    /**
     * Keeps the compact header and replaces only the frame's padding: 106dp on each side, 0dp at
     * the bottom and, by default, 0dp on top. The other frame fields come from a second call to
     * getHeaderStyle.
     */
    private val headerStyle: HeaderStyle = compactStyle.getHeaderStyle().let {
            val paddingFrame = compactStyle.getHeaderStyle().headerFrameStyle
            it.copy(
                headerFrameStyle = paddingFrame.copy(
                    paddingValues = PaddingValues(
                        start = 106.dp, end = 106.dp, bottom = 0.dp,
                    )
                )
            )
        }

    /**
     * The main icon grows to 96dp with 48dp of space. Sub icons become 12dp with 12dp of space,
     * 12dp of label space and 32dp of padding. All other summary fields stay as in the compact
     * style.
     */
    private val iconStyle = compactStyle.getSummaryStyle()
        .copy(
            mainIconSpace = 48.dp,
            mainIconSize = 96.dp,
            subIconSize = 12.dp,
            subIconSpace = 12.dp,
            labelSpace = 12.dp,
            subIconPadding = 32.dp,
        )

    /**
     * Sets both fill mode and scale mode to NONE; every other tile field is copied from the
     * compact style.
     */
    private val tileStyle = compactStyle.getTileStyle()
        .let {
            it.copy(fillMode = FillMode.NONE, scaleMode = ScaleMode.NONE)
        }

    /**
     * Swaps in the regular primaryTitle and primarySubtitle, each capped at one line. Because new
     * ComponentTextStyle objects are built here, any other settings of the compact text styles are
     * replaced by the constructor defaults.
     */
    private val primaryStyle: PrimaryStyle =
        compactStyle.getPrimaryStyle().let {
            it.copy(
                textStyle = ComponentTextStyle(textStyle = localTypographyRegular.primaryTitle, maxLines = 1),
                subTextStyle = ComponentTextStyle(textStyle = localTypographyRegular.primarySubtitle, maxLines = 1),
            )
        }

    /**
     * Both icon modes become ScaleMode.NONE; the rest of the button style is the compact one.
     */
    private val buttonStyle = compactStyle.getButtonStyle().copy(
        iconFillMode = ScaleMode.NONE,
        iconScaleMode = ScaleMode.NONE
    )

    /**
     * The horizontal and vertical arguments give 120dp at start and end and 20dp at top and
     * bottom, replacing the compact padding entirely.
     */
    private val sectionStyle: SectionStyle = compactStyle.getSectionStyle().run {

        copy(padding = PaddingValues(horizontal = 120.dp, vertical = 20.dp))
    }

    /**
     * Icons grow to 40dp and padding becomes 62dp at start only, so top, end and bottom fall back
     * to 0dp.
     */
    private val listItemStyle: ListStyle = compactStyle.getListItemStyle().copy(
        iconSize = 40.dp,
        padding = PaddingValues(start = 62.dp),
    )

    /**
     * The base text block uses regular body text, at most four lines, with 16dp above and below.
     * RegularLocalStyle adds a subtitle to this result through super.
     */
    private val textStyle: TextBlockStyle = compactStyle.getTextStyle().copy(
        textStyle = ComponentTextStyle(
            textStyle = localTypographyRegular.body,
            maxLines = 4,
            padding = PaddingValues(
                vertical = 16.dp
            ),
        )
    )

    /**
     * Only the item line limit changes, to 3. The item's other fields and the rest of the forecast
     * style are copied from the compact style.
     */
    private val forecastStyle: ForecastStyle = compactStyle.getForecastStyle().copy(
        itemStyle = compactStyle.getForecastStyle().itemStyle.copy(maxLines = 3)
    )

    /**
     * Built from scratch rather than copied, so nothing from the compact promo style carries over.
     * It has a one-line heading and a one-line footnote, 16dp under the head and 12dp under the
     * foot, and a 24dp badge and 72dp image 4dp apart.
     */
    private val promoStyle =
        PromoStyle(
            headStyle = ComponentTextStyle(
                textStyle = localTypographyRegular.heading,
                maxLines = 1
            ),
            headSpace = PaddingValues(bottom = 16.dp),
            headSize = SizeSpec(badgeSize = 24.dp, imageSize = 72.dp, imageSpace = 4.dp),
            footStyle = ComponentTextStyle(
                textStyle = localTypographyRegular.footnote,
                maxLines = 1
            ),
            footSpace = PaddingValues(bottom = 12.dp),
        )

    /**
     * Same head as the promo style but with no footer and a larger size: a 28dp badge and an 80dp
     * image.
     */
    private val bannerStyle = BannerSpec(
        headStyle = ComponentTextStyle(
            textStyle = localTypographyRegular.heading,
            maxLines = 1
        ),
        headSpace = PaddingValues(bottom = 16.dp),
        headSize = SizeSpec(badgeSize = 28.dp, imageSize = 80.dp, imageSpace = 4.dp),
    )

    /**
     * Holds the same values as promoStyle but is a separate instance, so changing one of these
     * fields does not affect the other getter.
     */
    private val sectionStyleValue: PromoStyle = PromoStyle(
        headStyle = ComponentTextStyle(
            textStyle = localTypographyRegular.heading,
            maxLines = 1
        ),
        headSpace = PaddingValues(bottom = 16.dp),
        headSize = SizeSpec(badgeSize = 24.dp, imageSize = 72.dp, imageSpace = 4.dp),
        footStyle = ComponentTextStyle(
            textStyle = localTypographyRegular.footnote,
            maxLines = 1
        ),
        footSpace = PaddingValues(bottom = 12.dp),
    )

    /**
     * Chips may wrap to 8 lines; everything else is the compact chip style.
     */
    private val chipStyle = compactStyle.getChipStyle().copy(maxLines = 8)

    /**
     * Only the head's top corners are rounded, at 10dp each; the bottom corners take the
     * RoundedCornerShape default of 0dp. The head text gets no maxLines argument, so its limit is
     * the ComponentTextStyle default.
     */
    private val tagStyle = TagSpec(
        headTextStyle = ComponentTextStyle(
            textStyle = localTypographyRegular.heading
        ),
        headTagShape = RoundedCornerShape(
            topStart = 10.dp,
            topEnd = 10.dp
        ),
        headSpace = PaddingValues(horizontal = 24.dp, vertical = 21.dp),
        contentSpace = PaddingValues(bottom = 16.dp),
    )


    /**
     * Heading and description both use the regular typography, with 16dp below the heading and 2dp
     * above the description.
     */
    private val captionStyle: CaptionSpec = CaptionSpec(
        headStyle = ComponentTextStyle(
            textStyle = localTypographyRegular.heading
        ),
        descriptionStyle = ComponentTextStyle(
            textStyle = localTypographyRegular.description
        ),
        headPaddingValues = PaddingValues(bottom = 16.dp),
        descriptionPaddingValues = PaddingValues(top = 2.dp),
    )

    /**
     * Keeps the compact divider style and its sections and changes only the section insets. The
     * InsetSpec arguments are passed by position, so check its parameter order before changing
     * either value.
     */
    private val dividerStyle: DividerStyle = compactStyle.getDividerStyle().run {
        copy(
            dividerSections = dividerSections.copy(insets = InsetSpec(32.dp, 16.dp))
        )
    }

    /**
     * Fixed at 8dp and not derived from the compact style, so changes to the compact spacer never
     * reach regular width.
     */
    private val spacerStyle = SpacerStyle(8.dp)

    /**
     * Footer text may wrap to 8 lines, as chips do; the other footer fields come from the compact
     * style.
     */
    private val footerStyle = compactStyle.getFooterStyle().copy(maxLines = 8)
}
