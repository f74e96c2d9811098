// Stand-in for the media-service SDK's configuration (dssconfig, not served by any registry).
package dssconfig

import com.jalnovo.sdk.configuration.ServiceEnvironmentName
import com.jalnovo.sdk.internal.configuration.ConfigurationHostName

data class DssConfig(
    val apiKey: String,
    val environmentName: ServiceEnvironmentName,
    val configurationHostName: ConfigurationHostName,
)
