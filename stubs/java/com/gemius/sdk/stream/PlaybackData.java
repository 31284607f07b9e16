// Part of the Gemius stream SDK stand-in: the player state (volume, resolution) that every data class of the stream SDK carries.
package com.gemius.sdk.stream;

public abstract class PlaybackData {

    private String resolution;
    private Integer volume;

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
