/*
 * Serves PCM bytes from either a file or an in-memory array through a single InputStream. loadFile
 * and loadBytes close any previous stream and open the new one at once. ensureOpened reopens
 * lazily on the next read after close, using whichever path or bytes were loaded last. skipBytes
 * is skipped only at the head of file input, never for byte arrays. The caller sets the format
 * fields through the setters.
 */
package audio.source;

import app.player.MediaSource;
import app.player.SourceType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StreamAudioSource extends AudioSource {

	private InputStream stream;
	private boolean fromFile;

	private Format mFormat = new Format();
	private int mLength = 0;
	private boolean opened = false;
	private byte[] data  = null;
	private String filePath = null;

	private String mSourceId = null;
	private int skipBytes = 0;

	public StreamAudioSource(int skipBytes) {
		this.skipBytes = skipBytes;
	}

	/**
	 * Synchronized with close so that opening and closing do not overlap. opened is set before the
	 * stream is created, so later calls do not reopen until close clears it.
	 */
	private synchronized void ensureOpened() throws FileNotFoundException {
		if (!opened) {
			opened = true;
			if (filePath != null) {
				File file = new File(filePath);
				// The length is the full file size; the skipped head bytes are still counted.
				mLength = (int) file.length();
				stream = new FileInputStream(file);
				try {
					stream.skip(skipBytes);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (data != null) {
				mLength = data.length;
				stream = new ByteArrayInputStream(data);
			}
		}
	}

	public void loadFile(String filePath) {
		try {
			this.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// fromFile makes the source cacheable. A failed open is only printed, and filePath and the
		// flags stay set.
		fromFile = true;
		try {
			this.data = null;
			this.filePath = filePath;
			this.opened = true;
			File file = new File(filePath);
			this.mLength = (int) file.length();
			this.stream = new FileInputStream(file);
			this.stream.skip(skipBytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadBytes(byte[] data) {
		try {
			this.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		fromFile = false;
		this.data = data;
		this.filePath = null;
		this.opened = true;
		this.stream = new ByteArrayInputStream(data);
		this.mLength = data.length;
	}
	
	public void setSampleRate(int sampleRate) {
		mFormat.sampleRate = sampleRate;
	}
	
	/**
	 * Takes effect only on the next file open.
	 */
	public void setSkipBytes(int skipBytes) {
		this.skipBytes = skipBytes;
	}
	
	@Override
	public void close() throws IOException {
		synchronized (this) {
			opened = false;
			if (stream != null) {
				stream.close();
			}
		}
		// After close, getLength returns -1 until the next load or lazy open.
		mLength = -1;
	}
	
	@Override
	public SourceKind getKind() {
		return SourceKind.Type_PCM;
	}
	
	@Override
	public SourceType getType() {
		return SourceType.TypePCM;
	}
	
	@Override
	public boolean isCacheable() {
		return fromFile;
	}
	
	@Override
	protected boolean matchesSource(MediaSource anotherSource) {
		StreamAudioSource another = (StreamAudioSource) anotherSource;
		// A source without a source id never matches, not even itself.
		if (mSourceId != null) {
			return mSourceId.equals(another.getSourceId());
		} else {
			return false;
		}
	}

	@Override
	public int getLength() {
		return this.mLength;
	}

	@Override
	public Format getFormat() {
		return mFormat;
	}

	@Override
	public int read(byte[] data) throws IOException {
		try {
			ensureOpened();
			return stream.read(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	@Override
	public int readRange(byte[] data, int offset, int length) throws IOException {
		ensureOpened();
		return stream.read(data, offset, length);
	}

	public String getSourceId() {
		return mSourceId;
	}
	
	public void setBytesPerSample(int bytesPerSample) {
		mFormat.bytesPerSample = bytesPerSample;
	}
	
	public void setChannels(int channels) {
		mFormat.channels = channels;
	}
	
	public void setSourceId(String mSourceId) {
		this.mSourceId = mSourceId;
	}
}
