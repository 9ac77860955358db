/*
 * Plays short sounds from three numbered slots, each holding either a Nokia Sound (resource type
 * 7) or an MMAPI Player built from resource bytes in load. Callers queue a slot with request,
 * which keeps the higher-priority sound, and a later call to run starts the queued slot, so
 * nothing is heard until run is invoked. A small MIDI primer player is kept prefetched while
 * nothing plays; run, releaseSlot and isReady deallocate or re-prefetch it around the real
 * players, and soundStateChanged flags run to re-prefetch it after a Sound ends. close sets a flag
 * that makes load, request, run and isPlaying do nothing afterwards.
 */
package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Releasable, SoundListener, Runnable {
    /**
     * Set once by close; canPlay, load and isPlaying check it so a closed instance ignores further
     * calls.
     */
    private volatile boolean closed;
    /**
     * The Sound or Player that run last started; stop halts and clears them, and request compares
     * their slot's priority with new requests.
     */
    private Sound currentSound;
    private Sound[] sounds;
    private Player currentPlayer;
    private Player[] players;
    /**
     * Slot whose Player run left prefetched, or -1; run deallocates it before switching to another
     * slot, and isReady forgets it once that player leaves the PREFETCHED state.
     */
    private int prefetchedIndex;
    /**
     * Set by soundStateChanged when a Sound stops; consumed and cleared by the next run.
     */
    private boolean pendingPrefetch;
    /**
     * Slot queued by request for run to start, -1 when none.
     */
    private int pendingIndex;
    /**
     * Slot last started by run, -1 after stop.
     */
    private int currentIndex;
    /**
     * Per-slot loop count, reset to 1 by load; run passes it to setLoopCount or Sound.play.
     */
    private int[] loopCounts;
    private int slotCount;
    /**
     * Per-slot priority, reset to 0 by load and compared by request.
     */
    private int[] priorities;
    private int volume = 100;

    /**
     * Static, so the primer bytes are built once and shared by every instance.
     */
    private static byte[] primerMidi = null;

    private BarPainter host;
    /**
     * Null when createPlayer failed in the constructor; each use checks for null except in run,
     * which reaches it only through pendingPrefetch, set only when the primer exists.
     */
    private Player primerPlayer;

    /**
     * Marks closed before releasing so canPlay fails for anything that follows; releaseSlot(-1)
     * stops and frees every slot, then the primer is closed. A second call does nothing.
     */
    public final synchronized void close() {
        if (!this.closed) {
            this.closed = true;
            this.releaseSlot(-1);
            if (this.primerPlayer != null) {
                this.primerPlayer.close();
            }
        }
    }

    /**
     * Refreshes the host's sound flags first, then refuses when closed or when the flag for the
     * host's current mode is off: alternateSoundOn in alternate mode, soundOn otherwise.
     */
    private boolean canPlay() {
        host.updateSoundState();
        if (this.closed || (host.alternateMode ? !host.alternateSoundOn : !host.soundOn)) {
            return false;
        }
        return true;
    }

    /**
     * Maps a resource type code to the MIME type given to Manager.createPlayer; any unlisted code,
     * including the 0 the constructor passes for the primer, falls back to audio/midi.
     */
    private static String mimeTypeFor(byte type) {
        if(type == 15) {
            return "video/3gpp";
        }
        if(type == 19) {
            return "video/mpeg4";
        }
        if(type == 14) {
            return "video/3gp";
        }
        if(type == 16) {
            return "video/h263-2000";
        }
        if(type == 1) {
            return "audio/x-wav";
        }
        if(type == 2) {
            return "audio/mpeg";
        }
        if(type == 8) {
            return "audio/x-tone-seq";
        }
        return type == 7?"application/vnd.nokia.ringing-tone":"audio/midi";
    }

    // Pads 8-bit mono PCM WAV data with copies of one sample block
    private static byte[] loopWavData(byte[] src) {
        // Reads the little-endian header at fixed offsets; a read past the end of a short array
        // throws, and the catch below returns the input unchanged.
        try {
            int riffTag = readInt(src, 0);   // riff tag
            int riffSize = readInt(src, 4);
            int waveTag = readInt(src, 8);   // wave tag
            int fmtHeader = readInt(src, 12);  // fmt tag
            int fmtChunkSize = readInt(src, 16);
            short audioFormat = readShort(src, 20);
            short numChannels = readShort(src, 22);
            int sampleRate = readInt(src, 24);
            short bitsPerSample = readShort(src, 34);
            // For mono 8-bit data this is 1 * 8 / 8 = 1, which the odd check below raises to 2.
            short blockAlign = (short)(numChannels * bitsPerSample / 8);
            // The fmt chunk body starts at 20, so the next chunk header follows at 20 +
            // fmtChunkSize; for a 16-byte fmt chunk that is offset 36.
            int chunkOffset = 20 + fmtChunkSize;
            int chunkType = readInt(src, chunkOffset);
            int chunkSize = readInt(src, chunkOffset + 4);

            // Accepted only if the three tags match and the stored RIFF size plus its 8-byte
            // header equals the array length; anything else, or non-PCM, stereo or non-8-bit data,
            // is returned unmodified.
            boolean valid = riffTag == 1179011410 && waveTag == 1163280727 && riffSize + 8 == src.length && fmtHeader == 544501094;
            if(!valid || audioFormat != 1 || numChannels != 1 || bitsPerSample != 8) {
                return src;
            }

            if((blockAlign & 1) != 0) {
                ++blockAlign;  // align to even boundaries
            }

            // Walks chunk headers (8 bytes plus body each) until the searched type is found; stops
            // without it when the next header would not fit in the array.
            while(chunkType != 1635017060) {
                chunkOffset = chunkOffset + 8 + chunkSize;
                if(chunkOffset + 8 >= src.length) {
                    break;
                }

                chunkType = readInt(src, chunkOffset);
                chunkSize = readInt(src, chunkOffset + 4);
            }

            if(chunkType == 1635017060) {
                byte[] sampleBlock = new byte[blockAlign];
                System.arraycopy(src, chunkOffset + chunkSize - (blockAlign + 1), sampleBlock, 0, blockAlign);
                // Padding length is half the sample rate divided by the block size: at 8000 Hz
                // with blockAlign 2 that is 4000 / 2 = 2000 bytes, filled with 1000 copies of the
                // two-byte block.
                byte[] newData = new byte[(sampleRate >> 1) / blockAlign];
                int length = newData.length;

                for(int pos = 0; pos < length; pos += blockAlign) {
                    for(int n = 0; n < blockAlign; ++n) {
                        newData[pos + n] = sampleBlock[n];
                    }
                }

                // The rebuilt file keeps the RIFF and fmt headers, then only the found chunk, then
                // the padding; chunks that sat between them are dropped.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                stream.write(src, 0, 20 + fmtChunkSize);
                stream.write(src, chunkOffset, 8 + chunkSize);
                stream.write(newData);
                src = stream.toByteArray();
                chunkSize += newData.length;
                // Both sizes are rewritten after appending: the RIFF size becomes total length
                // minus 8, and the size field of the chunk copied right after the fmt chunk, at 24
                // + fmtChunkSize, grows by the padding length.
                writeInt(src, 4, src.length - 8);
                writeInt(src, 24 + fmtChunkSize, chunkSize);
                return src;
            }
        } catch (Exception e) {
            ;
        }

        return src;
    }

    /**
     * Little-endian: bytes 0x34, 0x12 give 0x1234.
     */
    private static short readShort(byte[] data, int offset) {
        return (short)((data[offset] & 255) + ((data[offset + 1] & 255) << 8));
    }

    /**
     * Little-endian 32-bit read; masking each byte with 255 stops negative bytes from
     * sign-extending into higher bits.
     */
    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 255) + ((data[offset + 1] & 255) << 8) + ((data[offset + 2] & 255) << 16) + ((data[offset + 3] & 255) << 24);
    }

    /**
     * Little-endian inverse of readInt, low byte first.
     */
    private static void writeInt(byte[] data, int offset, int value) {
        data[offset + 0] = (byte)value;
        data[offset + 1] = (byte)(value >>> 8);
        data[offset + 2] = (byte)(value >>> 16);
        data[offset + 3] = (byte)(value >> 24);
    }

    /**
     * Starts the slot queued by request, and besides canPlay also requires host.soundOn even in
     * alternate mode. A pending primer re-prefetch happens only when no player is current and no
     * Sound is playing.
     */
    public final synchronized void run() {
        if (this.canPlay() && host.soundOn) {
            Player player;
            int index;
            if (this.pendingPrefetch) {
                this.pendingPrefetch = false;

                if (this.primerPlayer.getState() != Player.PREFETCHED && this.currentPlayer == null && (this.currentSound == null || this.currentSound.getState() != Sound.SOUND_PLAYING)) {
                    try {
                        this.primerPlayer.prefetch();
                    } catch (Throwable e) {
                        ;
                    }
                }
            }

            if ((index = this.pendingIndex) >= 0) {
                // On a slot change the player an earlier run left prefetched is deallocated; the
                // new slot becomes the prefetched one only if it holds a Player.
                if (this.prefetchedIndex != index) {
                    if(this.prefetchedIndex >= 0 && (player = this.players[this.prefetchedIndex]) != null) {
                        try {
                            player.deallocate();
                        } catch (Throwable e) {
                            ;
                        }
                    }

                    if (this.sounds[index] != null) {
                        this.prefetchedIndex = -1;
                    } else {
                        this.prefetchedIndex = index;
                    }
                }

                // Cleared before starting, so a failed start is not retried by the next run.
                this.pendingIndex = -1;
                if ((player = this.players[index]) != null) {
                    // The primer is released before prefetching the real player; if that prefetch
                    // fails the primer is prefetched again and nothing starts.
                    if (this.primerPlayer != null && this.primerPlayer.getState() == Player.PREFETCHED) {
                        this.primerPlayer.deallocate();
                    }

                    try {
                        player.prefetch();
                    } catch (Throwable e) {
                        if (this.primerPlayer != null) {
                            try {
                                this.primerPlayer.prefetch();
                            } catch (Throwable e2) {
                                ;
                            }
                        }

                        return;
                    }

                    // Failures to rewind or set the loop count are ignored; volume is applied only
                    // when the player offers a VolumeControl.
                    try {
                        player.setMediaTime(0L);
                    } catch (Throwable e) {
                        ;
                    }

                    try {
                        player.setLoopCount(this.loopCounts[index]);
                    } catch (Throwable e) {
                        ;
                    }

                    VolumeControl control;
                    if ((control = (VolumeControl)player.getControl("VolumeControl")) != null) {
                        control.setLevel(this.volume);
                    }

                    // If start fails, currentPlayer and currentIndex keep their previous values.
                    try {
                        player.start();
                    } catch (Throwable e) {
                        return;
                    }

                    this.currentPlayer = player;
                } else {
                    Sound sound;
                    if ((sound = this.sounds[index]) != null) {
                        int loops = this.loopCounts[index];
                        if (this.primerPlayer != null && this.primerPlayer.getState() == Player.PREFETCHED) {
                            this.primerPlayer.deallocate();
                        }

                        // A loop count of -1 is passed to Sound.play as 0, which the Nokia API
                        // treats as endless repeat.
                        sound.play(loops == -1?0:loops);
                    }

                    this.currentSound = sound;
                }

                this.currentIndex = index;
            }
        }
    }

    /**
     * Replaces whatever the slot held, resets its loop count to 1 and priority to 0, then builds a
     * Sound for type 7 data or a realized Player for anything else, padding WAV (type 1) data
     * first. Failures are swallowed, so the slot may stay empty.
     */
    public final synchronized void load(int slot, int resourceId) {
        if (!this.closed) {
            if (this.sounds[slot] != null || this.players[slot] != null) {
                this.releaseSlot(slot);
            }

            this.loopCounts[slot] = 1;
            this.priorities[slot] = 0;

            try {
                byte[] data;
                byte type;
                data = ResourceLoader.getBytes(resourceId);
                byte[] playerData;
                if((type = ResourceLoader.getType(resourceId)) == 7) {
                    this.sounds[slot] = new Sound(data, 1);
                    this.sounds[slot].setSoundListener(this);
                } else {
                    playerData = data;
                    if(type == 1) {
                        playerData = loopWavData(playerData);
                    }

                    this.players[slot] = Manager.createPlayer(new ByteArrayInputStream(playerData), mimeTypeFor(ResourceLoader.getType(resourceId)));
                    this.players[slot].realize();
                }
            } catch (Throwable e) {
                ;
            }
        }

    }

    /**
     * -1 releases every slot by recursion. For one slot it stops playback if the slot is current
     * or queued, closes its Player (re-prefetching the primer if it was the prefetched slot) and
     * releases its Sound after removing the listener.
     */
    private synchronized void releaseSlot(int slot) {
        if (slot == -1) {
            for(slot = 0; slot < this.slotCount; ++slot) {
                this.releaseSlot(slot);
            }
        } else {
            if (this.currentIndex == slot || this.pendingIndex == slot) {
                this.stop();
            }

            if (this.players[slot] != null) {
                this.players[slot].close();
                if (this.primerPlayer != null && this.prefetchedIndex == slot) {
                    try {
                        this.primerPlayer.prefetch();
                    } catch (Throwable e) {
                        ;
                    }
                }

                this.players[slot] = null;
            }

            if (this.sounds[slot] != null) {
                this.sounds[slot].setSoundListener(null);
                this.sounds[slot].release();
                this.sounds[slot] = null;
            }

        }
    }

    /**
     * Queues a loaded slot for run while sound is on. A queued slot is replaced only by one of
     * equal or higher priority, and a started Player or playing Sound of higher priority blocks
     * the request: with priority 2 playing, a priority 1 request is ignored while 2 or 3 is
     * queued.
     */
    public final synchronized void request(int slot) {
        int playing;
        if (this.canPlay()) {
            if (this.sounds[slot] != null || this.players[slot] != null) {
                if (this.pendingIndex < 0 || this.priorities[this.pendingIndex] <= this.priorities[slot]) {
                    if ((playing = this.currentIndex) >= 0) {
                        Player player;
                        if ((player = this.currentPlayer) != null && player.getState() == Player.STARTED && this.priorities[playing] > this.priorities[slot]) {
                            return;
                        }

                        Sound sound;
                        if ((sound = this.currentSound) != null && sound.getState() == Sound.SOUND_PLAYING && this.priorities[playing] > this.priorities[slot]) {
                            return;
                        }
                    }

                    this.pendingIndex = slot;
                }
            }
        }
    }

    /**
     * Stops and forgets the current Player and Sound and clears the queued and current slot;
     * loaded players and sounds stay in their slots.
     */
    public final synchronized void stop() {
        if (this.currentPlayer != null) {
            try {
                if (this.currentPlayer.getState() == Player.STARTED) {
                    this.currentPlayer.stop();
                }
            } catch (Throwable e) {
                ;
            }

            this.currentPlayer = null;
        }

        if (this.currentSound != null) {
            try {
                if (this.currentSound.getState() == Sound.SOUND_PLAYING) {
                    this.currentSound.stop();
                }
            } catch (Throwable e) {
                ;
            }

            this.currentSound = null;
        }

        this.pendingIndex = -1;
        this.currentIndex = -1;
    }

    public final synchronized void flush() {
    }

    /**
     * Sets the level (0..100) that run() gives the player it starts.
     */
    public final void setVolume(int level) {
        this.volume = level;
    }

    /**
     * -1 asks whether any slot is playing; a single slot counts when its Player is STARTED or its
     * Sound is SOUND_PLAYING, and is false once closed.
     */
    public final synchronized boolean isPlaying(int slot) {
        if (slot == -1) {
            for(slot = 0; slot < this.slotCount; ++slot) {
                if (this.isPlaying(slot)) {
                    return true;
                }
            }

            return false;
        } else if (!this.closed) {
            Player player;
            if ((player = this.players[slot]) != null && player.getState() == Player.STARTED) {
                return true;
            }

            Sound sound;
            if ((sound = this.sounds[slot]) != null && sound.getState() == Sound.SOUND_PLAYING) {
                return true;
            }
        }

        return false;
    }

    /**
     * Not synchronized; it only sets a flag for run when a Sound stops or is uninitialized and a
     * primer exists.
     */
    public final void soundStateChanged(Sound sound, int event) {
        if ((event == Sound.SOUND_STOPPED || event == Sound.SOUND_UNINITIALIZED) && this.primerPlayer != null) {
            this.pendingPrefetch = true;
        }

    }

    /**
     * True while the player run left prefetched is still PREFETCHED; otherwise forgets that slot
     * and reports whether the primer reaches PREFETCHED, or true when there is no primer.
     */
    final synchronized boolean isReady() {
        if (this.prefetchedIndex >= 0 && this.players[this.prefetchedIndex] != null) {
            if (this.players[this.prefetchedIndex].getState() == Player.PREFETCHED) {
                return true;
            }

            this.prefetchedIndex = -1;
        }

        if (this.primerPlayer == null) {
            return true;
        } else {
            try {
                this.primerPlayer.prefetch();
                return this.primerPlayer.getState() == Player.PREFETCHED;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    /**
     * Sets up three empty slots, with -1 meaning no queued, current or prefetched slot. A
     * createPlayer failure leaves primerPlayer null and is swallowed; the instance then registers
     * itself on the host.
     */
    public SoundPlayer(BarPainter host) {
        this.host = host;
        this.pendingIndex = -1;
        this.currentIndex = -1;
        this.slotCount = 3;
        this.loopCounts = new int[3];
        this.priorities = new int[3];
        this.sounds = new Sound[3];
        this.players = new Player[3];
        this.prefetchedIndex = -1;

        try {
            // Tiny MIDI sequence used to keep the audio device prefetched
            if (primerMidi == null) {
                primerMidi = new byte[]{77, 84, 104, 100, 0, 0, 0, 6, 0, 0, 0, 1, 1, 40, 77, 84, 114, 107, 0, 0, 0, 15, 0, -64, 0, 0, -112, 20, 1, -113, 80, 20, 0, 0, -1, 47, 0};
            }

            this.primerPlayer = Manager.createPlayer(new ByteArrayInputStream(primerMidi), mimeTypeFor((byte)0));
            this.primerPlayer.realize();
            this.primerPlayer.prefetch();
        } catch (Throwable e) {
            ;
        }

        host.soundPlayer = this;
    }
}
