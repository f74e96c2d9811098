/*
 * Assembles the SettingsConfiguration with two custom card adapters, one for migration errors and
 * one for contact support. Each adapter gets a layout, an inflater that wraps the inflated view in
 * its binding, and a bind callback, and both functions come from the same binder instance so the
 * binding types they expect match.
 */
package com.evtetec.velmedex.settings.injection

import com.evtetec.velmedex.core.CoreLayouts
import com.evtetec.settings.adapter.ContactSupportAdapter
import com.evtetec.settings.adapter.MigrationErrorAdapter
import com.evtetec.settings.injection.SettingsConfiguration

class SettingsConfigurationModule {
    fun provideSettingsConfiguration(): SettingsConfiguration {
        val contactSupportBinder = ContactSupportBinder()
        val accountLoggedOutItemAdapter = AccountLoggedOutItemAdapter()
        // The two leading boolean flags are passed positionally as false. The adapter list holds
        // one entry per card type that this configuration renders.
        return SettingsConfiguration(
            false,
            false,
            adapter = listOf(
                MigrationErrorAdapter(
                    CoreLayouts.accountLoggedOutItem,
                    inflater = accountLoggedOutItemAdapter::createBinder,
                    bindViewFunction = accountLoggedOutItemAdapter.getBindViewFunction()
                ),

                ContactSupportAdapter(
                    CoreLayouts.contactSupportItem,
                    inflater = contactSupportBinder::createBinder,
                    bindViewFunction = contactSupportBinder.getBindViewFunction()
                )
            )
        )
    }
}
