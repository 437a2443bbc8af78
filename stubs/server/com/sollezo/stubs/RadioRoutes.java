/* Stand-in of the radio's live stream: a short tone, generated as a WAV file, for any station path. */
package com.sollezo.stubs;

import static com.sollezo.stubs.StandInServer.route;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class RadioRoutes {
    static void register() {
        // Every station path gets the same finite two-second tone, unlike a live stream, which
        // keeps sending audio.
        route("GET", "stream.zeno.fm", "/.+", r -> new StandInServer.Reply(200, "audio/wav", tone(440, 2)));
    }

    /** SECONDS of a sine at HERTZ, 16-bit mono PCM at 8 kHz, with its WAV header. */
    static byte[] tone(int hertz, int seconds) {
        int rate = 8000, samples = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) wav.putShort((short) (Math.sin(2 * Math.PI * hertz * i / rate) * 8000));
        return wav.array();
    }
}
