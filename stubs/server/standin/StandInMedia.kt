// Part of the stand-in for the media hosts (StandInServer): audio and images made in code.
package standin

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.sin

internal object StandInMedia {

    const val SAMPLE_RATE = 8000

    /** A WAV file (PCM 16-bit mono, 8 kHz) holding a sine tone of [frequency] Hz for [millis] ms. */
    fun toneWav(millis: Long, frequency: Double): ByteArray {
        val samples = (SAMPLE_RATE * millis / 1000).toInt()
        val dataSize = samples * 2
        val wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray(Charsets.US_ASCII))
        wav.putInt(36 + dataSize)
        wav.put("WAVE".toByteArray(Charsets.US_ASCII))
        wav.put("fmt ".toByteArray(Charsets.US_ASCII))
        wav.putInt(16)                  // size of the fmt chunk
        wav.putShort(1)                 // PCM
        wav.putShort(1)                 // mono
        wav.putInt(SAMPLE_RATE)
        wav.putInt(SAMPLE_RATE * 2)     // bytes per second
        wav.putShort(2)                 // bytes per sample frame
        wav.putShort(16)                // bits per sample
        wav.put("data".toByteArray(Charsets.US_ASCII))
        wav.putInt(dataSize)
        val amplitude = Short.MAX_VALUE * 0.3
        for (i in 0 until samples) {
            wav.putShort((amplitude * sin(2 * PI * frequency * i / SAMPLE_RATE)).toInt().toShort())
        }
        return wav.array()
    }

    /** A [size] x [size] PNG filled with one colour ([rgb] as 0xRRGGBB). */
    fun solidPng(rgb: Int, size: Int = 64): ByteArray {
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until size) {
            for (x in 0 until size) {
                image.setRGB(x, y, rgb)
            }
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return out.toByteArray()
    }
}
