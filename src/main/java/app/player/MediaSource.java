/*
 * Base class for playable sources: subclasses supply the kind, the standard type and the
 * same-source comparison. The other getters return fixed defaults until overridden: null URL and
 * title, empty artist and album, not streaming, not cacheable, not available, valid.
 */
package app.player;

import java.io.IOException;

public abstract class MediaSource {

    /**
     * Arbitrary caller-owned object, stored and returned as is.
     */
    private Object tag;

    public enum SourceKind {
        Type_TTS,
        Type_TTS2,
        Type_Res,
        Type_Network,
        Type_Url,
        Type_Local,
        Type_PCM,
        Type_MultiPCM,
        Type_Assets,
    }

    /**
     * 获取源类型
     */
    public abstract SourceKind getKind();

    /**
     * 获取源标准类型
     */
    public abstract SourceType getType();

    /**
     * 获取URL
     */
    public String getUrl() {
        return null;
    }

    public void setUrl(String value) {
    }

    public String getTitle() {
        return null;
    }

    public String getArtist() {
        return "";
    }

    public String getAlbum() {
        return "";
    }

    public boolean isStreaming() {
        return false;
    }

    public boolean isCacheable() {
        return false;
    }

    /**
     * 检查源是否可用
     */
    public boolean isAvailable() {
        // Defaults to false, so a subclass must override it to report availability.
        return false;
    }

    public boolean isValid() {
        return true;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 判断是否与源相同
     */
    public boolean isSameSource(MediaSource source) {
        // Sources of different kinds never match, so matchesSource is only reached with a non-null
        // source of the same kind.
        if (source == null || this.getKind() != source.getKind()) {
            return false;
        }
        return this.matchesSource(source);
    }

    /**
     * 判断是否对应相同的源
     */
    protected abstract boolean matchesSource(MediaSource source);

    /**
     * 关闭数据连接
     */
    public void close() throws IOException {
    }

    /**
     * 准备数据源
     */
    public interface MediaCallback {

        /**
         * 准备成功
         */
        void onPrepared();

        /**
         * 准备失败
         */
        void onError(String path, int code, String message);

        /**
         * 播放器播放结束
         */
        void onFinished();

    }
}
