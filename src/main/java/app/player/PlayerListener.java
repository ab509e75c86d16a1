/*
 * Lifecycle callbacks from a player; AudioTrackPlayer calls onOpening, onOpened, onPaused,
 * onResume2, onStopped and onFinished, and none of the others.
 */
package app.player;

public interface PlayerListener {
    /**
     * 打开成功
     */
    public abstract void onOpened();

    /**
     * 暂停
     */
    public void onPaused();

    /**
     * 恢复播放
     */
    public void onResume2();

    /**
     * 播放完成
     */
    public void onFinished();

    /**
     * 停止播放
     */
    public void onStopped();

    /**
     * 开始打开
     */
    public void onOpening();

    /**
     * 缓冲完成
     */
    public void onBufferUpdate();

    /**
     * 播放进度改变
     */
    public void onProgress(int position);

    /**
     * 定位完成
     */
    public void onSeeked();

    /**
     * 发生错误
     */
    public void onErrorDetail(int what, String extDetail);
}
