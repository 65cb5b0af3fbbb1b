package api.model

import pe.c_2

/**
 * Every flag defaults to null, so a body may set any subset of them.
 */
data class AgentContextRequestBody(
    @field:c_2("offline")
    val offline: Boolean? = null,

    @field:c_2("unavailable")
    val unavailable: Boolean? = null,

    @field:c_2("check_active_calls")
    val checkActiveCalls: Boolean? = null
)
