/*
 * Wraps a fixed table of MIDI and WAV resources in MMAPI Players created once at construction, and
 * plays one track at a time. play stops every player, then prefetches the chosen one, sets its
 * volume and loop count and starts it. The constructor also publishes the object in the static
 * instance field. play reads soundSetting, delayFrames and soundPlayer through
 * GameCanvas.instance, so that object must exist before play is called.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager {

    /**
     * Field initializers, including soundFiles and players, run before this body, so loadPlayers
     * sees a ready array although both are declared further down.
     */
    public SoundManager() {
        instance = this;
        loadPlayers();
    }

    /**
     * A resource that fails to open or build is ignored and leaves its slot null; play on that
     * index then fails inside its own catch.
     */
    void loadPlayers() {
        int i = 0;
        for (i = 0; i < soundFiles.length; i++) {
            try {
                players[i] = Manager.createPlayer(
                                 GameCanvas2.openResource(getClass(), soundFiles[i][0]),
                                 soundFiles[i][1]);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Indices 0 to 4 loop until stopped; higher ones play once and set delayFrames to 50. A
     * soundSetting of 1 returns before stopAll, so whatever is already playing keeps playing.
     */
    public final void play(int trackIndex) {
        if (GameCanvas.instance.soundSetting == 1) {
            return;
        }
        try {
            stopAll();
            if (trackIndex < 5) {
                players[trackIndex].prefetch();
                ((VolumeControl) players[trackIndex].
                 getControl("VolumeControl")).
                        setLevel(80);
                // stopAll has run, so the player is not started when its loop count is set, as
                // MMAPI requires.
                players[trackIndex].setLoopCount(-1);
            } else {
                GameCanvas.instance.delayFrames = 50;
                players[trackIndex].prefetch();
                ((VolumeControl) players[trackIndex].
                 getControl("VolumeControl")).
                        setLevel(80);
                players[trackIndex].setLoopCount(1);
            }
            currentTrack = trackIndex;
            // Starts the entry in GameCanvas.instance.soundPlayer's array, which is not
            // necessarily this object's own array.
            GameCanvas.instance.soundPlayer.players[trackIndex].start();
        } catch (Exception e) {
        	e.printStackTrace();
        }

    }

    public void stopAll() {
        try {
            for (int i=0; i < soundFiles.length; i++) {
                if (players[i] != null)
                	players[i].stop();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    public static SoundManager instance;
    
    /** 音乐资源列表 */
    String[][] soundFiles = {
    	{"/StartSound.mid",      "audio/midi"},  //0
        {"/StorySound.mid",      "audio/midi"},  //1
        {"/BossSound.mid",      "audio/midi"},  //2
        {"/StageSound.mid",      "audio/midi"},  //3
        {"/GameOver.mid",      "audio/midi"},  //4
        {"/heroLevelUp.mid",      "audio/midi"},  //5
        {"/DeadSound.mid",      "audio/midi"},  //6
        {"/heroBeAtt.wav",      "audio/x-wav"},  //7
        {"/heroActEfSound.wav",      "audio/x-wav"},  //8
        {"/grilActEfSound.mid",      "audio/midi"},  //9
        {"/mosterBeAtt.wav",      "audio/x-wav"},  //10
        {"/monsterDead.wav",      "audio/x-wav"},  //11
        {"/grilBeAtt.wav",      "audio/x-wav"},  //12
        {"/fire.mid",      "audio/midi"},  //13
    };

    Player[] players = new Player[soundFiles.length];
    /**
     * Set before start, so it holds the index even if start then throws.
     */
    int currentTrack;

}
