package app.calls;

import app.calls2.InteractionInfo;
import app.navigation.MessageListener2;
import realtime.ChannelEvent;
import realtime.ChannelListener;
import realtime.EventChannel;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class PeopleInteractionChannel {
    private static PeopleInteractionChannel instance;
    public EventChannel channel;
    private ChannelListener eventListener;
    public MessageListener2 messageListener;
    public MessageListener2 transferListener;

    public ArrayList<InteractionInfo> recentMessages = new ArrayList<>();
    public ConcurrentHashMap<String, String> subscribedChannels = new ConcurrentHashMap<>();

    private void bindChannel(String accountMid, String channelKey) {
        eventListener = createListener();
        Log.logInfo("binding to channel people_interacting");
        subscribedChannels.put(accountMid, channelKey);
        channel.bind("people_interacting", eventListener);
    }

    private ChannelListener createListener() {

        PeopleInteractionChannel selfPeopleInteractionChannel = this;
        return publicationEvent -> selfPeopleInteractionChannel.onEvent(publicationEvent);
    }

    public static PeopleInteractionChannel getInstance() {

        if (instance == null) {
            instance = new PeopleInteractionChannel();
        }

        return instance;
    }

    private void onEvent(ChannelEvent message) {

        Log.logInfo(message.toString());
        InteractionInfo interaction = new InteractionInfo(message);

        if (interaction.interactionId.equals("")) {
            return;
        }

        String callSid = CallManager.getInstance() == null ? "" : CallManager.getInstance().getCallSid();
        if (callSid.equals("")) {
            recentMessages.add(0, interaction);
            if (recentMessages.size() > 5)
                recentMessages.remove(recentMessages.size() - 1);
        } else {
            if (messageListener != null) {
                messageListener.onMessage(interaction);
            }
        }
        if (transferListener != null && message.getData().contains(PrefStore.getPreferredCompanyMid(PrefStore.getPreferredAgencyId()))) {
            transferListener.onMessage(interaction);
        }
    }


    public void subscribe(String companyMid) {
        Log.logInfo("called subscribe on companyMid " + companyMid);
        if (!subscribedChannels.isEmpty() && subscribedChannels.containsKey(companyMid)) {
            return;
        }

        try {
            String channelKey = String.format("channel-%s", companyMid);
            channel = RealtimeClient.getInstance().channelClient.createChannel(channelKey);
            bindChannel(companyMid, channelKey);

        } catch (Exception e) {
            if (e.getMessage() == null || e.getMessage().contains("Already subscribed to a channel with name")) {
                try {
                    String channelKey = String.format("channel-%s", companyMid);
                    channel = RealtimeClient.getInstance().channelClient.joinChannel(channelKey);
                    bindChannel(companyMid, channelKey);
                } catch (Exception ex) {
                    CrashReporter.recordException(ex);
                }
            } else
                CrashReporter.recordException(e);
        }
    }


    public void reset() {
        Log.logTrace();
        unbind();
        RealtimeClient.getInstance().channelClient.shutdown();
        RealtimeClient.release();
        instance = null;
    }

    public void unbind() {
        Log.logTrace();
        if(channel != null && eventListener != null) {
            try{
                channel.unbind("people_interacting", eventListener);
                channel = null;
            } catch (IllegalStateException e){
                CrashReporter.recordException(e);
            }
        }
    }
}
