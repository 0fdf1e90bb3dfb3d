package com.zalvonex.iting.Server;

/**
 * Only named by an unused field (LianFragment.musicBinder), so it declares nothing else.
 */
public class PlayMusicService {

    public class MusicBinder {
    }
}
