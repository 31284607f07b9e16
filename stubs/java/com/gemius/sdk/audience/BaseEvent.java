// Stand-in for the Gemius audience SDK's event base (com.gemius.sdk.audience.BaseEvent): type, script id and extra parameters of one hit.
package com.gemius.sdk.audience;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseEvent {

    public enum EventType {
        FULL_PAGEVIEW,
        PARTIAL_PAGEVIEW
    }

    private EventType eventType = EventType.FULL_PAGEVIEW;
    private String scriptIdentifier;
    // Insertion order is kept so a logged hit lists the parameters as they were added.
    final Map<String, String> extraParameters = new LinkedHashMap<>();

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public String getScriptIdentifier() {
        return scriptIdentifier;
    }

    public void setScriptIdentifier(String scriptIdentifier) {
        this.scriptIdentifier = scriptIdentifier;
    }

    public void addExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public abstract void sendEvent();
}
