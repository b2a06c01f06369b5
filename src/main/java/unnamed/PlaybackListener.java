/*
 * Callbacks for a track's start, end and progress, each keyed by an integer track id.
 */
package unnamed;

public interface PlaybackListener {

    void onStart(int trackId);

    void onEnd(int trackId);

    void onProgress(int trackId, float progress);

}
