/*
 * States a player moves through; AudioTrackPlayer starts at UNINIT and returns to READY.
 */
package app.player;

public enum PlayerState {
    UNINIT, READY, PREPARE, OPENING, PLAYING, PAUSED;

}
