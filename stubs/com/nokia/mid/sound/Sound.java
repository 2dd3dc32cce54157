/*
 * Plain stand-in for the Nokia UI API's Sound, which no registry serves. The real class plays
 * tunes on the phone's speaker, a device; this one plays nothing. Only what the game uses is here.
 */
package com.nokia.mid.sound;

public class Sound
{
    public static final int FORMAT_TONE = 1;

    public Sound(byte[] aData, int aType)
    {
        init(aData, aType);
    }

    public void init(byte[] aData, int aType)
    {
    }

    public void play(int aLoops)
    {
    }
}
