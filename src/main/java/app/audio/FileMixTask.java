/*
 * Mixes two PCM wave files into one output file on a background thread. startMix stores the
 * listener and starts the thread only when both input paths are non-empty. run measures each
 * stream's average loudness, reopens both streams, then mixes them block by block; the target is
 * looped from just past its header whenever it runs out, until the source ends or cacel sets the
 * flag. When mixing ends, the listener gets onFinish, an I/O error gives onFailed, and a cancelled
 * output file is scheduled for deletion at exit.
 */
package app.audio;

import app.util.PcmConverter;
import app.common.util.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileMixTask extends MixThread {

	private String sourcePath;
	private String targetPath;
	private String outputPath;
	private float gain;
	private MixListener listener;
	private boolean cancelled;

	public FileMixTask(String sourcePath, String targetPath, String savePath,
			float gain) {
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.gain = gain;
		this.outputPath = savePath;
	}

	@Override
	public void cacel() {
		cancelled = true;
	}

	@Override
	public void run() {
		long srcLength = 0;
		long tgtLength = 0;
		FileInputStream sourceStream = null;
		FileInputStream targetStream = null;
		FileOutputStream outputStream = null;

		try {
			File target = new File(outputPath);
			if (target.exists())
				target.delete();

			File srcFile = new File(sourcePath);
			srcLength = srcFile.length();
			sourceStream = new FileInputStream(srcFile);

			File tgtFile = new File(targetPath);
			tgtLength = tgtFile.length();
			targetStream = new FileInputStream(tgtFile);

			// write the mixed output audio
			outputStream = new FileOutputStream(outputPath, false);

			// averageLoudness consumes the streams, so both are closed and reopened to read the
			// audio again from the beginning.
			float loudness1 = WaveUtils.averageLoudness(sourceStream);
			float loudness2 = WaveUtils.averageLoudness(targetStream);
			targetStream.close();
			targetStream = new FileInputStream(targetPath);
			sourceStream.close();
			sourceStream = new FileInputStream(sourcePath);

			// Each 16000-byte buffer holds 8000 16-bit samples, which is why the short buffers are
			// half the length.
			byte[] sourceBytes = new byte[16000];
			byte[] targetBytes = new byte[16000];
			short[] sourceShorts = new short[8000];
			short[] targetShorts = new short[8000];
			long totalRead = 0l;

			int targetBytesRead = 0;
			int sourceBytesRead = 0;

			// Only the target skips its 44-byte wave header; the source is read from its first
			// byte.
			targetStream.skip(44);
			targetBytesRead = targetStream.read(targetBytes);
			if (tgtLength > targetBytesRead) {
				if (targetBytesRead > 16000)
					targetBytesRead = 16000;

				// The source read is capped at the target count so both blocks hold the same
				// number of samples; if the check above fails, sourceBytesRead stays 0 and the
				// loop never runs.
				sourceBytesRead = sourceStream
						.read(sourceBytes, 0, targetBytesRead);
			}
			totalRead += sourceBytesRead;

			// totalRead counts source bytes only, so the loop ends when the source read returns -1
			// or 0, or the counted bytes pass the source file length.
			while (!cancelled && sourceBytesRead > 0 && totalRead <= srcLength) {
				targetShorts = PcmConverter
						.bytesToShorts(targetBytes, targetBytesRead,
								targetShorts);
				sourceShorts = PcmConverter
						.bytesToShorts(sourceBytes, sourceBytesRead,
								sourceShorts);

				// mix buffers and write them to the output
				short[] mixedShorts = PcmUtils.mixShortsWithGain(targetShorts,
						loudness2, sourceShorts, loudness1, gain,
						sourceBytesRead / 2);

				outputStream
						.write(PcmUtils.shortsToBytesLittleEndian(mixedShorts));

				// When the target is exhausted it is reopened past its header, so a shorter target
				// repeats under the whole source.
				targetBytesRead = targetStream.read(targetBytes);
				if (targetBytesRead <= 0) {
					targetStream.close();
					targetStream = new FileInputStream(
							targetPath);
					targetStream.skip(44);
					targetBytesRead = targetStream
							.read(targetBytes);
				}
				// If the reopened target yields no bytes, this read has length 0, returns 0 and
				// ends the loop.
				sourceBytesRead = sourceStream.read(sourceBytes, 0,
						targetBytesRead);
				totalRead += sourceBytesRead;
			}
			// deleteOnExit removes the partial output only when the JVM exits, not right away.
			if (cancelled)
				new File(outputPath).deleteOnExit();
			else if (listener != null)
				listener.onFinish();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (listener != null)
				listener.onFailed();
		} catch (IOException e) {
			e.printStackTrace();
			if (listener != null)
				listener.onFailed();
		} finally {
			// The variables hold the latest reopened streams, so closing them here releases
			// whichever streams are currently open.
			try {
				if (sourceStream != null)
					sourceStream.close();
				if (targetStream != null)
					targetStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void startMix(MixListener listener) {
		this.listener = listener;
		// With an empty path the listener is stored but the thread never starts, so neither
		// callback is ever called.
		if (StringUtils.isEmpty(sourcePath))
			return;
		if (StringUtils.isEmpty(targetPath))
			return;
		cancelled = false;

		start();
	}
}
