// Stand-in for the Gemius stream SDK's program description (com.gemius.sdk.stream.ProgramData).
package com.gemius.sdk.stream;

public class ProgramData extends PlaybackData {

    public enum ProgramType {
        AUDIO
    }

    private String name;
    private Integer duration;
    private ProgramType programType;
    private Integer transmissionType;
    private Integer programGenre;
    private String transmissionChannel;
    private String transmissionStartTime;
    private String series;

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

    public ProgramType getProgramType() {
        return programType;
    }

    public void setProgramType(ProgramType programType) {
        this.programType = programType;
    }

    public Integer getTransmissionType() {
        return transmissionType;
    }

    public void setTransmissionType(Integer transmissionType) {
        this.transmissionType = transmissionType;
    }

    public Integer getProgramGenre() {
        return programGenre;
    }

    public void setProgramGenre(Integer programGenre) {
        this.programGenre = programGenre;
    }

    public String getTransmissionChannel() {
        return transmissionChannel;
    }

    public void setTransmissionChannel(String transmissionChannel) {
        this.transmissionChannel = transmissionChannel;
    }

    public String getTransmissionStartTime() {
        return transmissionStartTime;
    }

    public void setTransmissionStartTime(String transmissionStartTime) {
        this.transmissionStartTime = transmissionStartTime;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }
}
