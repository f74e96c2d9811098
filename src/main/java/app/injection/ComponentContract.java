/*
 * Exposes a GatewayConfig, a gateway Store, and raw Sets of interceptors and modules.
 */
package app.injection;

import gateway.GatewayConfig;
import gateway.Store;

import java.util.Set;

public interface ComponentContract {
   GatewayConfig getConfig();

   Set getInterceptors();

   Store getClient();

   Set getModules();
}
