// Stand-in for the Gemius stream SDK's per-event ad data (com.gemius.sdk.stream.EventAdData).
package com.gemius.sdk.stream;

public class EventAdData {

    private Boolean autoPlay;
    private String resolution;
    private Integer volume;
    private Integer adDuration;

    public Boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(Boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public Integer getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(Integer adDuration) {
        this.adDuration = adDuration;
    }
}
