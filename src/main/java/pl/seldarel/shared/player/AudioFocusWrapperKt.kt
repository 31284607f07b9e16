@file:JvmName("AudioFocusWrapperKt")

package pl.seldarel.shared.player

/**
 * default media volume
 */
private const val MEDIA_VOLUME_DEFAULT = 1.0f

/**
 * media volume set when another player focused
 */
private const val MEDIA_VOLUME_DUCK = 0.2f
