/*
 * Plays one bundled MIDI clip at a time through a single MIDP Player. Each play helper first stops
 * and releases the current player, then playSound builds a new one when the option value is 0, and
 * the end-of-media callback releases it once playback finishes.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer implements PlayerListener {

    /**
     * Null whenever no clip is loaded; playSound only creates a player while this is null.
     */
    private Player player;

    public final void stopSound() {

        if (player != null) {
            try {
                player.stop();
                player.deallocate();
                player.close();
                System.out.println("Stop");
            } catch (Exception e) {
                System.out.println("sound stoping error" + e);
            }
            // Cleared even when stop, deallocate or close throws, so the next playSound builds a
            // new player.
            player = null;
        }
    }

    public final void playSound(String fileName, String type, int loop) {
        if (MainCanvas.optionValue == 0) {
            try {
                if (player == null) {
                    player = Manager.createPlayer(getClass().getResourceAsStream(fileName), type);
                    player.addPlayerListener(this);

                    player.realize();

                    player.prefetch();

                    // This is set before start, since MIDP rejects it on a started player; 5 plays
                    // the clip five times, 1 once.
                    player.setLoopCount(loop);

                    player.start();

                }
            } catch (Exception e) {
                System.out.println(" Playing Sound    " + e);
            }
        }
    }

    public final void playerUpdate(Player p, String event, Object eventData) {
        // The event is matched by reference against the constant. After the last loop, this frees
        // the player so a later call can create another.
        if (event == PlayerListener.END_OF_MEDIA) {

            stopSound();

        }

    }

    public final void playBackgroundMusic() {
        stopSound();
        playSound("/snds/bg.mid", "audio/midi", 5);
    }

    public final void playHiScoreSound() {
        stopSound();
        playSound("/snds/hiScore.mid", "audio/midi", 1);
    }

    public final void playGameOverSound() {
        stopSound();
        playSound("/snds/gameOver.mid", "audio/midi", 5);
        System.out.println("lose sound");
    }

    public final void playLevelOverSound() {
        stopSound();
        playSound("/snds/levelOver.mid", "audio/midi", 1);
        System.out.println("levelclear sound");
    }


}
