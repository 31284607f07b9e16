// Stand-in for the Gemius stream SDK's per-event program data (com.gemius.sdk.stream.EventProgramData).
package com.gemius.sdk.stream;

public class EventProgramData extends PlaybackData {

    private Boolean autoPlay;

    public Boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(Boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
