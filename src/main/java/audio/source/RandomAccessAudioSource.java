/*
 * Plays one PCM file from disk through a RandomAccessFile that is opened on the first read. The
 * caller supplies the sample format. setStartOffset turns a millisecond position into a byte
 * offset, which is skipped when the file is next opened. closeFile drops the handle so that a
 * later read reopens the file at that offset.
 */
package audio.source;

import app.player.MediaSource;
import app.player.SourceType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessAudioSource extends AudioSource {

	private RandomAccessFile file;
	private int byteOffset;
	
	private Format mFormat = new Format();
	private long mLength = 0;
	private int key; // 用于判断是否同一音频源
	private int startOffset; // 当前文件相对总流开始的时间(ms)
	private String filePath;
	
	public RandomAccessAudioSource(String filePath, int sampleRate, int channels, int bytesPerSample) {
		this.filePath = filePath;
		this.mLength = 0;
		
		// Null and missing paths are rejected here, so filePath is non-null for the life of the
		// object.
		if (filePath == null) {
			throw new IllegalArgumentException("文件：" + this.filePath + "不存在");
		}
		File file = new File(this.filePath);
		if (!file.exists()) {
			throw new IllegalArgumentException("文件：" + this.filePath + "不存在");
		}
		// The length is the whole file size in bytes; a start offset does not reduce it.
		this.mLength += file.length();
		
		mFormat.sampleRate = sampleRate;
		mFormat.channels = channels;
		mFormat.bytesPerSample = bytesPerSample;
	}
	
	@Override
	public void close() throws IOException {
		this.closeFile();
	}
	
	@Override
	public SourceKind getKind() {
		return SourceKind.Type_MultiPCM;
	}
	
	@Override
	public SourceType getType() {
		return SourceType.TypePCM;
	}
	
	@Override
	public boolean isStreaming() {
		return false;
	}
	
	@Override
	public boolean isCacheable() {
		return true;
	}
	
	@Override
	protected boolean matchesSource(MediaSource anotherSource) {
		RandomAccessAudioSource another = (RandomAccessAudioSource) anotherSource;
		return this.filePath.equals(another.filePath);
	}
	
	@Override
	public int getLength() {
		return (int)this.mLength;
	}
	
	@Override
	public Format getFormat() {
		return mFormat;
	}
	
	@Override
	public int getStartOffset() {
		return startOffset;
	}
	
	@Override
	public int read(byte[] data) throws IOException {
		// The byte offset applies only when the file is opened here, so an offset set while a file
		// is open has no effect until closeFile runs.
		if (file == null) {
			file = new RandomAccessFile(this.filePath, "r");
			file.skipBytes(byteOffset);
		}
		return file.read(data);
	}

	@Override
	public int readRange(byte[] data, int offset, int length) throws IOException {
		if (file == null) {
			file = new RandomAccessFile(this.filePath, "r");
			file.skipBytes(byteOffset);
		}
		return file.read(data, offset, length);
	}

	public void closeFile() throws IOException {
		if (file != null) {
			this.file.close();
			this.file = null;
		}
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
		// Milliseconds are multiplied by the format product and divided by 8000. For example, 1000
		// ms with bytesPerSample 16, sampleRate 44100 and channels 2 gives 1000 * 1411200 / 8000 =
		// 176400.
		this.byteOffset = (int) ((long) startOffset * (mFormat.bytesPerSample * mFormat.sampleRate * mFormat.channels) / 8000L);
	}

}
