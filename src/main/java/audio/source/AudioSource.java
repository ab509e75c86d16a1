/*
 * Abstract base for PCM audio sources that report a format and a byte length, and hand out bytes
 * through two read variants.
 */
package audio.source;

import app.player.MediaSource;

import java.io.IOException;

public abstract class AudioSource extends MediaSource {
	
	/**
	 * Each field stays -1 until a subclass sets it.
	 */
	public static class Format {
		public int sampleRate = -1;
		public int channels = -1;
		public int bytesPerSample = -1;
	}

	@Override
	public abstract void close() throws IOException;
	public abstract int getLength();
	public abstract Format getFormat();

	public int getStartOffset() {
		return 0;
	}
	public abstract int read(byte[] data) throws IOException;

	/**
	 * Read data from source into the given range of the buffer
	 */
	public abstract int readRange(byte[] data, int offset, int length) throws IOException;
}
