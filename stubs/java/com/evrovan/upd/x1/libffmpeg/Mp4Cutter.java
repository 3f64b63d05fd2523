// Part of the stand-in for the maker's ffmpeg wrapper (com.evrovan.upd.x1.libffmpeg, not
// published): cuts a time range out of an MP4 file with the served pure-Java MP4 library
// (com.googlecode.mp4parser:isoparser), copying the samples as they are (no re-encoding, so no
// scaling or frame-rate change). A track with key frames starts at the last key frame at or before
// the range's start, as a stream copy must.
package com.evrovan.upd.x1.libffmpeg;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class Mp4Cutter {

    private Mp4Cutter() {
    }

    /**
     * Writes the part of input from startSeconds lasting durationSeconds (all that follows when
     * negative) to output; answers the length written, in seconds.
     */
    static double cut(String input, String output, double startSeconds, double durationSeconds) throws IOException {
        Movie movie = MovieCreator.build(input);
        List<Track> tracks = new ArrayList<Track>(movie.getTracks());
        double start = startSeconds;
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = Math.min(start, keyFrameTimeBefore(track, startSeconds));
            }
        }
        double end = durationSeconds < 0 ? Double.MAX_VALUE : startSeconds + durationSeconds;
        movie.setTracks(new ArrayList<Track>());
        double written = 0;
        for (Track track : tracks) {
            long[] durations = track.getSampleDurations();
            double timescale = track.getTrackMetaData().getTimescale();
            long first = -1;
            long last = 0;
            double time = 0;
            double kept = 0;
            for (int i = 0; i < durations.length; i++) {
                if (first < 0 && time + durations[i] / timescale > start) {
                    first = i;
                }
                if (first >= 0 && time < end) {
                    last = i + 1;
                    kept += durations[i] / timescale;
                }
                time += durations[i] / timescale;
            }
            if (first < 0 || last <= first) {
                continue;
            }
            movie.addTrack(new CroppedTrack(track, first, last));
            written = Math.max(written, kept);
        }
        if (movie.getTracks().isEmpty()) {
            throw new IOException("nothing of " + input + " lies in the range");
        }
        Container container = new DefaultMp4Builder().build(movie);
        FileOutputStream out = new FileOutputStream(output);
        try {
            container.writeContainer(out.getChannel());
        } finally {
            out.close();
        }
        return written;
    }

    /** The time of the last key frame at or before seconds. */
    private static double keyFrameTimeBefore(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        long[] keys = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0;
        double keyTime = 0;
        int next = 0;
        for (int i = 0; i < durations.length && time <= seconds; i++) {
            while (next < keys.length && keys[next] < i + 1) {
                next++;
            }
            if (next < keys.length && keys[next] == i + 1) {
                keyTime = time;
            }
            time += durations[i] / timescale;
        }
        return keyTime;
    }
}
