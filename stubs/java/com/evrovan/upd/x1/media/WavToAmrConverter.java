// Stand-in for com.evrovan.upd.x1.media.WavToAmrConverter (the maker's media package, not
// published): the same step as WavToAmrEncoder.
package com.evrovan.upd.x1.media;

import java.io.File;
import java.io.IOException;

public class WavToAmrConverter {

    public void convert(File wav, File amr) throws IOException {
        new WavToAmrEncoder().encode(wav, amr);
    }
}
