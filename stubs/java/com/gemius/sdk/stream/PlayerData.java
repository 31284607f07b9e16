// Stand-in for the Gemius stream SDK's player description (com.gemius.sdk.stream.PlayerData).
package com.gemius.sdk.stream;

public class PlayerData extends PlaybackData {
}
