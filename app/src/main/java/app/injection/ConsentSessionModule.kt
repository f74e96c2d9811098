/*
 * Builds a tester configuration and an analytics wrapper gated by consent, using the application
 * component's identity and privacy-consent services. createTesterConfigSingle combines the first
 * identity state with the current consent status into one TesterConfiguration. Its Single matches
 * the configurationSource that bindConsentStatus wraps, together with the analytics receivers, in
 * a FeatureGatedAnalytics. Consent changes then keep reaching that wrapper through a subscription
 * that is made before it is returned.
 */
package app.injection

import analytics.tracking.FeatureGatedAnalytics
import android.app.Application
import com.evtetec.identity.oneid.OneIdProfile
import consent.ConsentStatus
import com.evtetec.courier.Courier
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import javax.inject.Provider
import rxutil.applySchedulers
import session.Session
import telemetry.NonFatalError
import tester.TesterConfiguration
import tester.TesterConfigurationReceiver

class ConsentSessionModule {

    fun createTesterConfigSingle(application: Application,
                                 serviceSubcomponent: ApplicationComponent,
                                 applicationConfigurationDependencies: ApplicationConfigurationDependencies,
                                 session: Session)
            : Single<TesterConfiguration> {
        // zip emits once both sources succeed, and sessionId() is read only at that point. If the
        // identity stream completes empty, if firstOrError fails, or if the profile is not a
        // OneIdProfile, the cast throws and the whole Single errors.
        return Single.zip(
                serviceSubcomponent
                        .getIdentityManager()
                        .state()
                        .firstOrError()
                        .map { it.profile() as OneIdProfile },
                serviceSubcomponent
                        .getPrivacyConsent()
                        .consentStatus(),
                BiFunction<OneIdProfile, ConsentStatus, TesterConfiguration> { oneIdProfile, consentStatus ->
                    return@BiFunction TesterConfiguration(
                            application,
                            "tester-suite-android",
                            applicationConfigurationDependencies.appName,
                            session.sessionId(),
                            oneIdProfile.profileId(),
                            consentStatus.consentValue(),
                            oneIdProfile.emailAddress())
                }
        )
    }

    fun bindConsentStatus(serviceSubcomponent: ApplicationComponent,
                          configurationSource: Single<TesterConfiguration>,
                          courierProvider: Provider<Courier>)
            : FeatureGatedAnalytics {
        // One handler is shared by the receiver and the wrapper, and Provider.get() is called only
        // when an error arrives.
        val rxErrorConsumer = { throwable: Throwable ->
            // Reports receiver errors through the courier
            courierProvider.get().send(NonFatalError("Exception in receiver queue.", throwable))
        }

        val featureGatedAnalytics = FeatureGatedAnalytics(
                TesterConfigurationReceiver(configurationSource, rxErrorConsumer),
                serviceSubcomponent.getAnalyticsReceivers(),
                rxErrorConsumer)

        // distinctUntilChanged passes each consent value only when it differs from the previous
        // one. The error lambda is empty, so a stream error ends updates without a report.
        serviceSubcomponent
                .getPrivacyConsent()
                .consentStatusUpdates()
                .distinctUntilChanged()
                .applySchedulers()
                .subscribe(
                        { consentStatus ->
                            featureGatedAnalytics.updateConsent(consentStatus)
                        },
                        { }
                )

        return featureGatedAnalytics
    }

}
