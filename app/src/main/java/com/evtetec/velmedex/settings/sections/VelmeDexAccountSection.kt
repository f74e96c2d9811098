/*
 * Builds the account section of the settings screen from one snapshot of the identity state.
 * observeSection reads the first emitted state, takes its profile, and picks the items by login
 * status: a signed-in user gets profile, manage-account and authentication rows, and anyone else
 * gets a single login row. Titles come from StringHelper and row ids from the companion constants.
 */
package com.evtetec.velmedex.settings.sections

import com.evtetec.velmedex.core.CoreStrings
import com.evtetec.helper.app.StringHelper
import com.evtetec.identity.oneid.OneIdProfile
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.settings.model.Section
import com.evtetec.settings.model.SectionItem
import com.evtetec.settings.model.SettingsType
import io.reactivex.Maybe

class VelmeDexAccountSection(
    private val oneIdRepository: OneIdRepository,
    private val stringHelper: StringHelper
) {

    /**
     * Emits at most one Section and does not follow later login or logout changes. If the state
     * stream completes without emitting, this Maybe completes empty.
     */
    fun observeSection(): Maybe<Section> = fetchUserProfile()
        .flatMap { userProfile ->
            Maybe.just(
                when {
                    userProfile.isLoggedIn -> buildSection(
                        items = listOf(
                            buildProfileItem(userProfile),
                            buildManageAccountItem(),
                            buildAuthenticationItem()
                        )
                    )

                    userProfile.isLoggedIn.not() ->
                        buildSection(listOf(buildLoginItem()))

                    else -> buildEmptySection()
                }
            )
        }

    /**
     * firstElement keeps only the first state emission, so a single profile is read per
     * subscription.
     */
    private fun fetchUserProfile(): Maybe<OneIdProfile> = oneIdRepository.state()
        .firstElement()
        .map { it.profile }

    /**
     * All non-empty variants share the same section id and localized title and differ only in
     * their item list.
     */
    private fun buildSection(items: List<SectionItem>): Section =
        Section(
            id = ACCOUNT_SECTION_ID,
            title = stringHelper.getString(CoreStrings.accountSectionTitle),
            items = items
        )


    private fun buildEmptySection(): Section =
        Section(
            id = EMPTY_SECTION_ID,
            title = ""
        )

    private fun buildManageAccountItem(): SectionItem =
        SectionItem(
            id = ACCOUNT_MANAGE_ACCOUNT_ITEM,
            title = stringHelper.getString(CoreStrings.manageAccountTitle),
            type = SettingsType.Deeplink,
            deeplink = "account://manageAccount"
        )

    private fun buildAuthenticationItem(): SectionItem =
        SectionItem(
            id = ACCOUNT_AUTHENTICATION_ITEM,
            title = stringHelper.getString(CoreStrings.authenticationTitle),
            type = SettingsType.Authentication,
            linkType = "center"
        )

    /**
     * Shows the username, or the email when the username is null, as a text-only row aligned to
     * the left.
     */
    private fun buildProfileItem(profile: OneIdProfile): SectionItem =
        SectionItem(
            id = ACCOUNT_PROFILE_ITEM,
            title = profile.username ?: profile.email,
            type = SettingsType.TextOnly,
            linkType = "left"
        )

    /**
     * The login row is the only account item that carries a subtitle and it links to the
     * login-and-register deeplink.
     */
    private fun buildLoginItem(): SectionItem =
        SectionItem(
            id = ACCOUNT_LOGIN_ITEM,
            title = stringHelper.getString(CoreStrings.loginAndRegisterTitle),
            subtitle = stringHelper.getString(CoreStrings.loginAndRegisterSubtitle),
            type = SettingsType.Deeplink,
            deeplink = "account://loginAndRegister"
        )

    private companion object {
        const val ACCOUNT_SECTION_ID = "16"

        const val EMPTY_SECTION_ID = "-1"
        const val ACCOUNT_MANAGE_ACCOUNT_ITEM = "162"
        const val ACCOUNT_PROFILE_ITEM = "161"
        const val ACCOUNT_LOGIN_ITEM = "164"
        const val ACCOUNT_AUTHENTICATION_ITEM = "165"
    }
}
