/*
 * Maps the AudioController.TrackListener callbacks onto package-private hooks that each player
 * view implements. onScreenChanged has no listener counterpart and is called directly by
 * AudioController.
 */
package jp.co.meltedor.englishapp.audio;

public abstract class AbstractViewController implements AudioController.TrackListener {

    abstract void onPrepared(AudioData track);
    abstract void onStarted(AudioData track);
    abstract void onPaused(AudioData track);
    abstract void onReceiveTime(long millis);
    abstract void onScreenChanged();


    @Override
    public void onTrackPrepared(AudioData track) {
        onPrepared(track);
    }

    @Override
    public void onTrackStarted(AudioData track) {
        onStarted(track);
    }

    @Override
    public void onTrackPaused(AudioData track) {
        onPaused(track);
    }

    @Override
    public void onTimeReceived(long millis) {
        onReceiveTime(millis);
    }
}
