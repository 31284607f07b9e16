// Stand-in for the Gemius audience hit (com.gemius.sdk.audience.AudienceEvent): sendEvent logs the hit under the tag "GemiusStandIn" instead of sending it.
package com.gemius.sdk.audience;

import android.content.Context;
import android.util.Log;

public class AudienceEvent extends BaseEvent {

    static final String TAG = "GemiusStandIn";

    // The stand-in sends nothing over the network, so the context is not needed.
    public AudienceEvent(Context context) {
    }

    /**
     * An event without its own script identifier uses the one from AudienceConfig.
     * Example line: "AudienceEvent.sendEvent script=abc type=PARTIAL_PAGEVIEW host=https://h extra={screen=radio_X}".
     */
    @Override
    public void sendEvent() {
        AudienceConfig config = AudienceConfig.getSingleton();
        String script = getScriptIdentifier() != null ? getScriptIdentifier() : config.getScriptIdentifier();
        Log.i(TAG, "AudienceEvent.sendEvent script=" + script
                + " type=" + getEventType()
                + " host=" + config.getHitCollectorHost()
                + " extra=" + extraParameters);
    }
}
