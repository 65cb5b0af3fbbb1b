/*
 * Holds one call's details read from a JSON object: tracking and customer numbers, source and
 * agent names, start time and durations, transcription, recording links and whether the call was
 * answered. Every field is filled once by ApiResults lookups in the constructor.
 */
package app.calls2;

import app.calls.ApiResults;

import com.google.gson.JsonObject;

public class CallRecord {

    public String trackingNumber = "";
    public String sourceName = "";
    public String agentName = "";
    public String customerPhoneNumber = "";
    public String formattedSource = "";
    public String formattedTrackingNumber = "";
    public String startTime;
    public String transcription;
    public String recordingMp3;
    public String recordingWaveFormDark;
    public String recordingWaveFormLight;
    public int duration;
    public int recordingDuration;
    public boolean answered;

    public CallRecord(JsonObject profile) {
        this.trackingNumber = ApiResults.getString(profile, "tracking_number");
        this.sourceName = ApiResults.getString(profile, "source_name");
        this.agentName = ApiResults.getString(profile, "agent_name");
        this.customerPhoneNumber = ApiResults.getString(profile, "customer_phone_number");
        this.formattedSource = ApiResults.getString(profile, "formatted_source");
        this.formattedTrackingNumber = ApiResults.getString(profile, "formatted_tracking_number");
        this.startTime = ApiResults.getString(profile, "start_time");
        this.transcription = ApiResults.getString(profile, "transcription");
        this.recordingMp3 = ApiResults.getString(profile, "recording_mp3");
        this.recordingWaveFormDark = ApiResults.getString(profile, "recording_wave_form_dark");
        this.recordingWaveFormLight = ApiResults.getString(profile, "recording_wave_form_light");
        // Missing durations fall back to 0, the default passed to getInteger, and the string
        // fields take whatever getString returns for an absent key.
        this.duration = ApiResults.getInteger(profile, "duration", 0);
        this.recordingDuration = ApiResults.getInteger(profile, "recording_duration", 0);
        this.answered = ApiResults.getBoolean(profile, "answered");
    }
}
