/*
 * Configures and starts the Datadog SDK core and then its RUM feature, sending data to the US1
 * site with tracking consent already granted.
 */
package app.calls

import android.content.Context
import com.datadog.android.Datadog as SdkCore
import com.datadog.android.DatadogSite as SdkRegion
import com.datadog.android.core.configuration.Configuration as SdkConfig
import com.datadog.android.privacy.TrackingConsent as ConsentState
import com.datadog.android.rum.Rum as Monitoring
import com.datadog.android.rum.RumConfiguration as MonitoringConfig
import com.datadog.android.rum.tracking.ActivityViewTrackingStrategy as ActivityViewStrategy

class SdkInitializer {
    companion object {

        /**
         * Does the same work as setup and is exposed as a static method for Java callers.
         */
        @JvmStatic
        fun initialize(context: Context){
            setup(context)
        }

        private fun buildConfig(): SdkConfig {
            val publicKey = "YOUR_CLIENT_TOKEN"
            return SdkConfig.Builder(publicKey, "release", "prod")
                .useSite(SdkRegion.US1)
                .build()
        }

        private fun buildAnalyticsConfig(): MonitoringConfig {
            // Tracks user interactions and long tasks, and treats each activity as a view. The
            // true argument also records intent extras as view attributes.
            return MonitoringConfig.Builder(
                "YOUR_APPLICATION_ID"
            )
                .trackUserInteractions()
                .trackLongTasks()
                .useViewTrackingStrategy(ActivityViewStrategy(true))
                .build()
        }

        fun setup(context: Context) {
            // The core must be initialized before Rum.enable registers with it. GRANTED lets
            // events be sent without waiting for a consent change.
            SdkCore.initialize(context, buildConfig(), ConsentState.GRANTED)
            Monitoring.enable(buildAnalyticsConfig())
        }
    }
}
