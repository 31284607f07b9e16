// Stand-in for the Gemius stream SDK's player (com.gemius.sdk.stream.Player): each hit is logged under the tag "GemiusStandIn" instead of being sent.
package com.gemius.sdk.stream;

import android.content.Context;
import android.util.Log;

/**
 * One log line per hit, naming the call, then key=value pairs; values that were never set are left out.
 * Example: "Player.programEvent script=abc program=Radio_X event=PLAY offset=1765962000 autoPlay=false resolution=0x0 volume=46".
 * An event without its own volume or resolution reports the ones from the PlayerData given to the constructor.
 */
public class Player {

    public enum EventType {
        PLAY,
        PAUSE,
        STOP,
        CLOSE,
        SEEK,
        COMPLETE
    }

    static final String TAG = "GemiusStandIn";

    private final String playerId;
    private final String hitCollectorHost;
    private final String scriptIdentifier;
    private final PlayerData playerData;
    private Context context;

    public Player(String playerId, String hitCollectorHost, String scriptIdentifier, PlayerData playerData) {
        this.playerId = playerId;
        this.hitCollectorHost = hitCollectorHost;
        this.scriptIdentifier = scriptIdentifier;
        this.playerData = playerData != null ? playerData : new PlayerData();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void newProgram(String programId, ProgramData data) {
        StringBuilder line = hit("newProgram");
        put(line, "program", programId);
        put(line, "name", data.getName());
        put(line, "duration", data.getDuration());
        put(line, "type", data.getProgramType());
        put(line, "transmissionType", data.getTransmissionType());
        put(line, "genre", data.getProgramGenre());
        put(line, "channel", data.getTransmissionChannel());
        put(line, "startTime", data.getTransmissionStartTime());
        put(line, "series", data.getSeries());
        putPlayerState(line, data);
        Log.i(TAG, line.toString());
    }

    public void programEvent(String programId, int offset, EventType event, EventProgramData data) {
        StringBuilder line = hit("programEvent");
        put(line, "program", programId);
        put(line, "event", event);
        put(line, "offset", offset);
        put(line, "autoPlay", data.getAutoPlay());
        putPlayerState(line, data);
        Log.i(TAG, line.toString());
    }

    public void newAd(String adId, AdData data) {
        StringBuilder line = hit("newAd");
        put(line, "ad", adId);
        put(line, "name", data.getName());
        put(line, "duration", data.getDuration());
        put(line, "type", data.getAdType());
        put(line, "format", data.getAdFormat());
        putPlayerState(line, data);
        Log.i(TAG, line.toString());
    }

    public void adEvent(String programId, String adId, int offset, EventType event, EventAdData data) {
        StringBuilder line = hit("adEvent");
        put(line, "program", programId);
        put(line, "ad", adId);
        put(line, "event", event);
        put(line, "offset", offset);
        put(line, "autoPlay", data.getAutoPlay());
        put(line, "adDuration", data.getAdDuration());
        putPlayerState(line, data);
        Log.i(TAG, line.toString());
    }

    private StringBuilder hit(String call) {
        StringBuilder line = new StringBuilder("Player.").append(call);
        put(line, "script", scriptIdentifier);
        put(line, "player", playerId);
        put(line, "host", hitCollectorHost);
        return line;
    }

    private void putPlayerState(StringBuilder line, PlaybackData data) {
        put(line, "resolution", data.getResolution() != null ? data.getResolution() : playerData.getResolution());
        put(line, "volume", data.getVolume() != null ? data.getVolume() : playerData.getVolume());
    }

    private static void put(StringBuilder line, String key, Object value) {
        if (value != null) {
            line.append(' ').append(key).append('=').append(value);
        }
    }
}
