/*
 * Builds lookup tables that map an interaction's type and visual state to an icon name and a
 * display message. Each builder returns a fresh Gson JsonObject keyed by state. Its values are
 * small objects holding stateIcon and stateMessage, made by createStateEntry. getInteractionJson
 * picks the table by type and returns the entry for the visual. Every call rebuilds the table, so
 * a returned object can be changed without affecting later lookups.
 */
package app.calls

import com.google.gson.JsonObject

object InteractionStates {
    @JvmStatic
    fun buildSmsStates(): JsonObject {
        val root = JsonObject()
        root.add("inbound", createStateEntry("sms_icon", "Inbound Text"))
        root.add("outbound", createStateEntry("sms_icon", "Outbound Text"))
        root.add("unknown", createStateEntry("sms_icon", "Text"))
        // The empty key lets a visual state passed as an empty string still resolve to the generic
        // text entry.
        root.add("", createStateEntry("sms_icon", "Text"))
        return root
    }

    @JvmStatic
    fun buildCallStates(): JsonObject {
        val root = JsonObject()
        root.add("unknown", createStateEntry("ic_unknown", "Unknown Call"))
        root.add("", createStateEntry("ic_unknown", "Unknown Call"))
        root.add("outbound_in_progress", createStateEntry("outbound_call_icon", "Outbound Call in Progress"))
        root.add("abandoned", createStateEntry("abandoned_call_icon", "Abandoned Call"))
        root.add("not_answered", createStateEntry("missed_call_icon", "Missed Call"))
        root.add("in_progress", createStateEntry("inbound_call_icon", "Call in Progress"))
        root.add("voicemail", createStateEntry("voicemail_icon", "Voicemail"))
        root.add("voicemail_with_transcript", createStateEntry("voicemail_transcript_icon", "Voicemail with Transcript"))
        root.add("direct_voicemail", createStateEntry("agent_voicemail_icon", "Voicemail for Agent"))
        root.add("direct_voicemail_with_transcript", createStateEntry("agent_voicemail_transcript_icon", "Voicemail for Agent with transcript"))
        root.add("answered", createStateEntry("inbound_call_icon", "Inbound Call"))
        root.add("answered_recorded", createStateEntry("inbound_call_icon", "Inbound Recorded Call"))
        root.add("outbound", createStateEntry("outbound_call_icon", "Outbound Call"))
        // outbound and outbound_answered carry the same icon and message, so the entry alone
        // cannot tell them apart.
        root.add("outbound_answered", createStateEntry("outbound_call_icon", "Outbound Call"))
        root.add("outbound_answered_recorded", createStateEntry("outbound_call_icon", "Outbound Recorded Call"))
        return root
    }

    @JvmStatic
    fun buildChatStates(): JsonObject {
        val root = JsonObject()
        root.add("inbound", createStateEntry("ic_chat", "Chat Conversation"))
        root.add("outbound", createStateEntry("ic_chat", "Chat Conversation"))
        root.add("not_answered", createStateEntry("ic_chat", "Chat Conversation"))
        root.add("unknown", createStateEntry("ic_chat", "Chat Conversation"))
        root.add("", createStateEntry("ic_chat", "Chat Conversation"))
        return root
    }

    @JvmStatic
    fun buildFormStates(): JsonObject {
        val root = JsonObject()
        root.add("inbound", createStateEntry("form_icon", "Form Submission"))
        root.add("unknown", createStateEntry("form_icon", "Form Submission"))
        root.add("", createStateEntry("form_icon", "Form Submission"))
        return root
    }

    @JvmStatic
    fun buildUndefinedStates(): JsonObject {
        val root = JsonObject()
        root.add("undefined", createStateEntry("ic_undefined", "Customer Interaction"))
        return root
    }

    @JvmStatic
    fun getInteractionJson(
        interactionType: String,
        interactionVisual: String,
    ): JsonObject {
        // Example: ("call", "not_answered") gives stateIcon missed_call_icon and stateMessage
        // Missed Call. Any type other than the four listed returns the undefined entry directly
        // from the else branch and ignores the visual.
        val stateRoot =
            when (interactionType) {
                "call" -> buildCallStates()
                "sms" -> buildSmsStates()
                "chat" -> buildChatStates()
                "form_capture" -> buildFormStates()
                else -> return buildUndefinedStates().get("undefined").asJsonObject
            }

        // The visual must be a key of the chosen table. For any other key, get returns null and
        // asJsonObject then throws, as with ("form_capture", "outbound").
        return stateRoot.get(interactionVisual).asJsonObject
    }

    private fun createStateEntry(
        stateIcon: String,
        stateMessage: String,
    ): JsonObject {
        val stateObject = JsonObject()
        stateObject.addProperty("stateIcon", stateIcon)
        stateObject.addProperty("stateMessage", stateMessage)
        return stateObject
    }
}
