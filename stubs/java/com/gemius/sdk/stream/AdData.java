// Stand-in for the Gemius stream SDK's ad description (com.gemius.sdk.stream.AdData).
package com.gemius.sdk.stream;

public class AdData extends PlaybackData {

    public enum AdType {
        SPOT
    }

    private String name;
    private Integer duration;
    private AdType adType;
    private Integer adFormat;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public Integer getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(Integer adFormat) {
        this.adFormat = adFormat;
    }
}
