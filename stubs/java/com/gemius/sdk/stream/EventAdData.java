// Stand-in for the Gemius stream SDK's per-event ad data (com.gemius.sdk.stream.EventAdData).
package com.gemius.sdk.stream;

public class EventAdData extends PlaybackData {

    private Boolean autoPlay;
    private Integer adDuration;

    public Boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(Boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public Integer getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(Integer adDuration) {
        this.adDuration = adDuration;
    }
}
