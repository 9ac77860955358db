/*
 * Stand-in for the Nokia UI API's com.nokia.mid.sound.SoundListener (a device API that no registry
 * serves): only what the game calls.
 */
package com.nokia.mid.sound;

public interface SoundListener {
    void soundStateChanged(Sound sound, int event);
}
