package app.calls

import android.content.Context
import app.consent.ConsentState
import app.monitoring.Monitoring
import app.monitoring.MonitoringConfig
import app.schedule.SdkConfig
import app.sdk.SdkCore
import app.sdk.SdkRegion
import app.tracking.ActivityViewStrategy

class SdkInitializer {
    companion object {

        @JvmStatic
        fun initialize(context: Context){
            setup(context)
        }

        private fun buildConfig(): SdkConfig {
            val publicKey = "YOUR_CLIENT_TOKEN"
            return SdkConfig.Builder(publicKey, "release", "prod")
                .region(SdkRegion.US1)
                .build()
        }

        private fun buildAnalyticsConfig(): MonitoringConfig {
            return MonitoringConfig.Builder(
                "YOUR_APPLICATION_ID"
            )
                .trackUserInteractions()
                .trackLongTasks()
                .useViewTrackingStrategy(ActivityViewStrategy(true))
                .build()
        }

        /**
         * The core SDK is initialized, with consent already granted, before Monitoring is enabled
         * on top of it.
         */
        fun setup(context: Context) {
            SdkCore.initialize(context, buildConfig(), ConsentState.GRANTED)
            Monitoring.enable(buildAnalyticsConfig())
        }
    }
}
