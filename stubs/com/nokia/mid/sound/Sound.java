/*
 * Stand-in for the Nokia UI API's com.nokia.mid.sound.Sound (a device API that no registry serves):
 * only the members the game calls. It plays nothing; it keeps the state of a sound (playing, stopped,
 * released) and tells its listener of each change, as the device's Sound does.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int SOUND_UNINITIALIZED = 3;

    private int state;
    private SoundListener listener;

    public Sound(byte[] data, int type) {
        if (data == null) {
            throw new IllegalArgumentException("no sound data");
        }
        this.state = SOUND_STOPPED;
    }

    public void setSoundListener(SoundListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return this.state;
    }

    public void play(int loop) {
        if (this.state != SOUND_UNINITIALIZED) {
            this.change(SOUND_PLAYING);
        }
    }

    public void stop() {
        if (this.state == SOUND_PLAYING) {
            this.change(SOUND_STOPPED);
        }
    }

    public void release() {
        this.change(SOUND_UNINITIALIZED);
    }

    private void change(int state) {
        this.state = state;
        if (this.listener != null) {
            this.listener.soundStateChanged(this, state);
        }
    }
}
