// Stand-in for the Gemius stream SDK's per-event program data (com.gemius.sdk.stream.EventProgramData).
package com.gemius.sdk.stream;

public class EventProgramData {

    private Boolean autoPlay;
    private String resolution;
    private Integer volume;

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
}
