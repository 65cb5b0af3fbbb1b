package app.plugin

import android.content.Context
import app.core.Manager
import app.engine.Engine
import app.engines.DefaultEngine
import app.engines.IdleEngine
import app.host.Plugin
import app.host.PluginConfig
import app.parts.Parser
import app.parts.Processor
import app.parts.Telemetry
import app.session.Session
import app.state.PluginState
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Plugin that builds its engine on initialization and swaps in an idle one on stop
 */
class CallSessionPlugin(
    private val config: PluginConfig,
    private val displayName: String?,
    private val sessionRef: Session?,
    private val stateLazy: Lazy<PluginState>
) : Plugin {
    
    /**
     * Set only after the engine is built, and cleared only after the idle engine replaces it.
     */
    private val isRunning = AtomicBoolean()

    /**
     * This is null until initialize runs. After onStop it holds an IdleEngine and is never null
     * again.
     */
    var engine: Engine? = null
        private set
    
    override val session: Session? 
        get() = sessionRef
    
    override val name: String? 
        get() = displayName
    
    /**
     * The lazy is first read here on access, not when the plugin is constructed.
     */
    override val state: PluginState 
        get() = stateLazy.value
    
    override fun initialize(appContext: Context) {
        // Build the engine from the config
        engine = createEngine(config)
        isRunning.set(true)
    }
    
    override fun onStop() {
        // Replace the engine with an idle one
        engine = IdleEngine()
        
        // Mark as not running
        isRunning.set(false)
    }
    
    /**
     * Every part receives the same manager taken from the config.
     */
    private fun createEngine(settings: PluginConfig): Engine {
        val manager: Manager = settings.manager()
        val processor = Processor()
        val telemetry = Telemetry(null, manager)
        val parser = Parser(manager)
        
        return DefaultEngine(settings, processor, telemetry, parser, manager)
    }
}
