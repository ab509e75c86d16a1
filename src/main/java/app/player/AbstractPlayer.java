package app.player;

/**
 * 播放器基类
 */
public abstract class AbstractPlayer extends BasePlayer {
}
