// Stand-in for the Gemius stream SDK's player description (com.gemius.sdk.stream.PlayerData).
package com.gemius.sdk.stream;

public class PlayerData {

    private Integer volume;
    private String resolution;

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
