/*
 * Standard source categories; AudioTrackPlayer accepts only TypePCM.
 */
package app.player;

public enum SourceType {
    TypeTTS, TypeNetMusic, TypeLocalMusic, TypeResMusic, TypePCM, TypeAssets;
}
