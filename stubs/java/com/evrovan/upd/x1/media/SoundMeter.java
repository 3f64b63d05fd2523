// Stand-in for com.evrovan.upd.x1.media.SoundMeter (the maker's media package, not published):
// its PCM to WAV step is PcmToWavConverter's.
package com.evrovan.upd.x1.media;

import java.io.IOException;

public class SoundMeter {

    public void pcmToWav(String pcmPath, String wavPath) throws IOException {
        new PcmToWavConverter().convert(pcmPath, wavPath);
    }
}
