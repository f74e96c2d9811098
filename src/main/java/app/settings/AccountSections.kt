/*
 * Builds the account section of a settings screen from the first OneID identity state.
 * buildAccountSection gets one profile through firstProfile and uses profile.f() to choose which
 * item helpers to call. It then wraps their items with createSection, and each helper builds one
 * SettingsItem whose title comes from StringHelper. Nothing is cached, so each call reads state()
 * again and resolves every string again.
 */
package app.settings

import com.evtetec.identity.core.IdentityState
import com.evtetec.identity.oneid.OneIdProfile
import io.reactivex.Maybe
import model.SettingsItem
import model.SettingsItemType
import model.SettingsSection
import oneidstate.OneIdStateRepository
import res.StringResources
import strings.StringHelper

internal class AccountSections(
    private val oneIdRepository: OneIdStateRepository,
    private val stringHelper: StringHelper
) {
    /**
     * Emits at most one section. If state() completes without emitting, firstProfile is empty and
     * so is this result, and an error from state() passes straight through.
     */
    fun buildAccountSection(): Maybe<SettingsSection> {
            /*
                Logged-in profiles get the profile item, a manage account link and sign out;
                otherwise only the login option is shown.
             */
            return firstProfile()
                .flatMap { profile ->
                    Maybe.just(
                        when {
                            profile.f() -> createSection(
                                listOf(
                                    profileItem(profile),
                                    manageAccountItem(),
                                    signOutItem()
                                )
                            )
                            !profile.f() -> createSection(listOf(loginItem()))
                            else -> emptySection()
                        }
                    )
                }
        }

        /**
         * Shared by both branches. The list type allows null items, and the section id "16" is the
         * prefix of every account item id built below.
         */
        fun createSection(items: List<SettingsItem?>): SettingsSection {
            return SettingsSection(
                id = "16",
                title = stringHelper.resolve(StringResources.account_title),
                items = items
            )
        }

        fun emptySection(): SettingsSection {
            // Placeholder with id "-1", a blank title and whatever items SettingsSection defaults
            // to.
            return SettingsSection(id = "-1", title = "")
        }

        fun manageAccountItem(): SettingsItem {
            return SettingsItem(
                id = "162",
                type = SettingsItemType.Deeplink,
                title = stringHelper.resolve(StringResources.account_manage),
                deeplink = "account://manageAccount"
            )
        }

        fun signOutItem(): SettingsItem {
            // Authentication type with centered alignment and no deeplink, unlike the two Deeplink
            // items.
            return SettingsItem(
                id = "165",
                type = SettingsItemType.Authentication,
                title = stringHelper.resolve(StringResources.account_sign_out),
                alignment = "center"
            )
        }

        fun profileItem(profile: OneIdProfile): SettingsItem {
            // The title is the profile's c() value as is, with no string resource, aligned left.
            return SettingsItem(
                id = "161",
                type = SettingsItemType.TextOnly,
                title = profile.c(),
                alignment = "left"
            )
        }

        fun loginItem(): SettingsItem {
            // The register text goes into info, so the one login item carries both the login and
            // the register labels.
            val alternativeTitle = stringHelper.resolve(StringResources.account_register)

            return SettingsItem(
                id = "164",
                type = SettingsItemType.Deeplink,
                title = stringHelper.resolve(StringResources.account_login),
                info = alternativeTitle,
                deeplink = "account://loginAndRegister"
            )
        }

        /**
         * Takes the profile of the first identity state emitted.
         */
        fun firstProfile(): Maybe<OneIdProfile> {
            // firstElement keeps only the first state as a Maybe, so later state changes do not
            // rebuild an already emitted section.
            return oneIdRepository.state()
                .firstElement()
                .map(IdentityState::e)
        }
}
