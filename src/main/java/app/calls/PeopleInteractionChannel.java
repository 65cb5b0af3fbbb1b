/*
 * Receives realtime "people_interacting" events for a company and hands each parsed interaction
 * on: when no call is active it is kept in a short newest-first buffer, otherwise it goes to
 * messageListener, and transferListener also gets events whose raw data mentions the preferred
 * company mid. subscribe must run first; it binds one listener to "channel-<mid>" and records the
 * company so later calls for it return early. reset detaches that listener, disconnects and
 * releases the realtime client, and drops the singleton so the next getInstance builds a fresh,
 * empty instance.
 */
package app.calls;

import app.calls2.InteractionInfo;
import app.navigation.InteractionMessageListener;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.SubscriptionEventListener;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class PeopleInteractionChannel {
    /**
     * Lazily created on first getInstance and cleared by reset, which also discards the buffer and
     * subscription map held by the old instance.
     */
    private static PeopleInteractionChannel instance;
    /**
     * Overwritten by every successful subscribe, so with several companies only the last channel
     * is held here and unbind only detaches from that one.
     */
    public Channel channel;
    /**
     * Kept so unbind can remove the exact listener instance that bindChannel attached.
     */
    private SubscriptionEventListener eventListener;
    public InteractionMessageListener messageListener;
    public InteractionMessageListener transferListener;

    /**
     * Newest first, trimmed to at most five entries by onEvent.
     */
    public ArrayList<InteractionInfo> recentMessages = new ArrayList<>();
    /**
     * Company mid to channel name, for example "abc" to "channel-abc"; entries are only added here
     * and go away only when reset drops the instance.
     */
    public ConcurrentHashMap<String, String> subscribedChannels = new ConcurrentHashMap<>();

    private void bindChannel(String accountMid, String channelKey) {
        eventListener = createListener();
        Log.logInfo("binding to channel people_interacting");
        // Recorded before binding, so a later subscribe for the same mid returns early even if
        // that mid's channel has since been unbound.
        subscribedChannels.put(accountMid, channelKey);
        channel.bind("people_interacting", eventListener);
    }

    private SubscriptionEventListener createListener() {

        PeopleInteractionChannel selfPeopleInteractionChannel = this;
        // Each bind gets a new lambda that forwards to onEvent on this instance.
        return publicationEvent -> selfPeopleInteractionChannel.onEvent(publicationEvent);
    }

    public static PeopleInteractionChannel getInstance() {

        if (instance == null) {
            instance = new PeopleInteractionChannel();
        }

        return instance;
    }

    private void onEvent(PusherEvent message) {

        Log.logInfo(message.toString());
        InteractionInfo interaction = new InteractionInfo(message);

        // Events that produce no interaction id are ignored entirely, including by the transfer
        // listener.
        if (interaction.interactionId.equals("")) {
            return;
        }

        // A missing CallManager and an empty call sid both count as no active call.
        String callSid = CallManager.getInstance() == null ? "" : CallManager.getInstance().currentCallSid();
        if (callSid.equals("")) {
            // Insert at the front, then trim the tail: a sixth event grows the list to six and the
            // oldest, at index 5, is removed.
            recentMessages.add(0, interaction);
            if (recentMessages.size() > 5)
                recentMessages.remove(recentMessages.size() - 1);
        } else {
            if (messageListener != null) {
                messageListener.onMessage(interaction);
            }
        }
        // Checked whether or not a call is active; this is a plain substring match of the raw
        // event data against the mid stored for the current preferred agency.
        if (transferListener != null && message.getData().contains(PrefStore.getPreferredCompanyMid(PrefStore.getPreferredAgencyId()))) {
            transferListener.onMessage(interaction);
        }
    }


    public void subscribe(String companyMid) {
        Log.logInfo("called subscribe on companyMid " + companyMid);
        // A company already recorded is not subscribed or bound again.
        if (!subscribedChannels.isEmpty() && subscribedChannels.containsKey(companyMid)) {
            return;
        }

        try {
            String channelKey = String.format("channel-%s", companyMid);
            // The client throws if this channel name is already subscribed on the connection.
            channel = RealtimeClient.getInstance().channelClient.subscribe(channelKey);
            bindChannel(companyMid, channelKey);

        } catch (Exception e) {
            // For that error, or an exception with no message, the existing channel is fetched and
            // bound instead; any other failure is only reported, leaving channel as it was.
            if (e.getMessage() == null || e.getMessage().contains("Already subscribed to a channel with name")) {
                try {
                    String channelKey = String.format("channel-%s", companyMid);
                    channel = RealtimeClient.getInstance().channelClient.getChannel(channelKey);
                    bindChannel(companyMid, channelKey);
                } catch (Exception ex) {
                    ErrorReporter.recordException(ex);
                }
            } else
                ErrorReporter.recordException(e);
        }
    }


    public void reset() {
        Log.logTrace();
        // Unbinding comes first, while channel still references the bound channel, before the
        // client is disconnected and released.
        unbind();
        RealtimeClient.getInstance().channelClient.disconnect();
        RealtimeClient.release();
        instance = null;
    }

    public void unbind() {
        Log.logTrace();
        // No-op when nothing was bound or the channel was already cleared.
        if(channel != null && eventListener != null) {
            try{
                channel.unbind("people_interacting", eventListener);
                // Cleared only when unbinding succeeds; on IllegalStateException the reference is
                // kept and the error recorded.
                channel = null;
            } catch (IllegalStateException e){
                ErrorReporter.recordException(e);
            }
        }
    }
}
