/*
 * Mixes a wave file on disk with an Android raw resource into an output file on a background
 * thread, with the resource as the looped track. startMix stores the listener and starts the
 * thread only for a non-empty source path and a positive resource id. run measures both streams'
 * average loudness, reopens them, and mixes equal-sized blocks until the source ends or cacel sets
 * the flag. When mixing ends, the listener gets onFinish, an I/O error gives onFailed, and a
 * cancelled output file is scheduled for deletion at exit.
 */
package app.audio;

import android.content.Context;
import android.content.res.Resources;

import app.util.PcmConverter;
import app.common.util.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceMixTask extends MixThread {

	private String sourcePath;
	private String outputPath;
	private MixListener listener;
	private int resourceId;
	/**
	 * Supplies the Resources used to open the raw resource, and to reopen it for each pass over
	 * it.
	 */
	Context context;
	private float gain;
	private boolean cancelled;

	public ResourceMixTask(Context context, String sourcePath, int resourceId,
			String savePath, float gain) {
		this.context = context;
		this.sourcePath = sourcePath;
		this.resourceId = resourceId;
		this.gain = gain;
		this.outputPath = savePath;
	}

	@Override
	public void cacel() {
		cancelled = true;
	}

	@Override
	public void run() {
		long targetLength = 0;
		Resources resources = context.getResources();
		InputStream stream2 = null;
		FileInputStream fileStream = null;
		FileOutputStream outputStream = null;

		try {
			File target = new File(outputPath);
			if (target.exists())
				target.delete();

			File file = new File(sourcePath);
			long sourceLength = file.length();
			fileStream = new FileInputStream(file);

			stream2 = resources.openRawResource(resourceId);

			// The resource length comes from available() before any read, and is only used to
			// decide whether the first source block is read.
			targetLength = stream2.available();
			// write the mixed output audio
			outputStream = new FileOutputStream(outputPath, false);

			float loudness1 = WaveUtils.averageLoudness(fileStream);
			float loudness2 = WaveUtils.averageLoudness(stream2);
			stream2.close();

			// The raw resource is opened again rather than rewound, because averageLoudness has
			// already read through it.
			stream2 = resources.openRawResource(resourceId);

			fileStream.close();
			fileStream = new FileInputStream(sourcePath);

			byte[] sourceBytes = new byte[16000];
			byte[] targetBytes = new byte[16000];
			short[] sourceShorts = new short[8000];
			short[] targetShorts = new short[8000];
			long totalRead = 0l;

			int targetBytesRead = 0;
			int sourceBytesRead = 0;

			// skip first 44 bytes - wave header
			stream2.skip(44);
			targetBytesRead = stream2.read(targetBytes);
			// If targetLength does not exceed the first read count, sourceBytesRead stays 0 and
			// the loop body never runs.
			if (targetLength > targetBytesRead) {
				if (targetBytesRead > 16000)
					targetBytesRead = 16000;

				sourceBytesRead = fileStream.read(sourceBytes, 0,
						targetBytesRead);
			}
			totalRead += sourceBytesRead;

			while (!cancelled && sourceBytesRead > 0 && totalRead <= sourceLength) {
				// convert bytes to shorts
				targetShorts = PcmConverter
						.bytesToShorts(targetBytes, targetBytesRead,
								targetShorts);
				sourceShorts = PcmConverter
						.bytesToShorts(sourceBytes, sourceBytesRead,
								sourceShorts);

				// mix buffers and write them to the output
				int mixedLength = sourceBytesRead / 2;
				short[] mixedShorts = PcmUtils.mixShortsWithGain(targetShorts,
						loudness2, sourceShorts, loudness1, gain,
						mixedLength);

				outputStream
						.write(PcmUtils.shortsToBytesLittleEndian(mixedShorts),
								0, mixedLength * 2);

				// When the resource is exhausted it is reopened past its header, so a short
				// resource repeats under the whole source file.
				targetBytesRead = stream2.read(targetBytes);
				if (targetBytesRead <= 0) {
					stream2.close();
					stream2 = resources.openRawResource(resourceId);
					stream2.skip(44);
					targetBytesRead = stream2.read(targetBytes);
				}
				// Capping the source read at the resource count keeps the blocks aligned; a zero
				// count gives a zero-length read that ends the loop.
				sourceBytesRead = fileStream.read(sourceBytes, 0,
						targetBytesRead);
				totalRead += sourceBytesRead;
			}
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
				if (fileStream != null)
					fileStream.close();
				if (stream2 != null)
					stream2.close();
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
		if (StringUtils.isEmpty(sourcePath))
			return;
		// On either failed check the listener is stored but the thread never starts, so neither
		// callback is ever called.
		if (resourceId <= 0)
			return;
		cancelled = false;

		start();
	}

}
