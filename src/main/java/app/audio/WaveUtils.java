package app.audio;

import app.util.PcmConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Various utility methods to read, write, and mix audio
 */
public class WaveUtils {
    public static final int MAX_SHORT = Short.MAX_VALUE;
    public static final int MIN_SHORT = Short.MIN_VALUE;
    public static final int MAX_BYTE = Byte.MAX_VALUE;
    public static final int MIN_BYTE = Byte.MIN_VALUE;
    public static final int BUFFER_SIZE = 4096;

    private static PcmConverter converter;

    /**
     * Running sum and count; a caller fills them across several buffers before averaging.
     */
    public static final class SampleAverager {
        public long sum = 0;
        public int count = 0;

        public float average() {
            // Long division truncates before widening to float, e.g. 7/2 gives 3.0; a count of 0
            // throws ArithmeticException.
            return sum/count;
        }
    }

    public static final long sumShorts(short[] samples, int len, long sum) {
        int i;
        for (i = 0; i < len; i++) {
            sum += samples[i];
        }
        return sum;
    }

    public final static long average(long sum, int count) {
        // Integer division; a count of 0 throws ArithmeticException.
        return sum / count;
    }

    /**
     * Removes the DC coefficient by subtracting the signal's average
     * Assumes 8-bit audio
     * @param samples 8-bit audio
     * @return zero-centered audio
     */
    public static final byte[] removeDcOffsetBytes(byte[] samples) {
        if (samples == null) {return null;}

        int len = samples.length;

        int i;
        int x;
        long sum = 0;
        for (i = 0; i < len; i++) {
            sum += samples[i];
        }
        // An empty array makes len 0 and this division throws; the input array is modified in
        // place and returned.
        short avg = (short) (sum / len);
        for (i = 0; i < len; i++) {
            x = samples[i] - avg;
            if (x > MAX_BYTE) {
                x = MAX_BYTE;
            } else if (x < MIN_BYTE) {
                x = MIN_BYTE;
            }

            samples[i] = (byte) x;
        }
        return samples;
    }

    /**
     * Writes the 44-byte canonical PCM WAV header; every multi-byte field is little-endian, and
     * bits per sample is fixed at 16.
     */
    private static void writeWavHeader(FileOutputStream out, long rawPayloadSize, long rawTotalSize, int sampleRate, int channels, long byteRate) throws IOException {
        byte[] WAVE44_HEADER = new byte[44];
        WAVE44_HEADER[0] = 82;  // RIFF/WAVE header
        WAVE44_HEADER[1] = 73;
        WAVE44_HEADER[2] = 70;
        WAVE44_HEADER[3] = 70;
        // Callers pass the payload size plus 36, i.e. the file length minus the 8-byte RIFF
        // prefix.
        WAVE44_HEADER[4] = (byte) ((rawTotalSize) & 0xff);  //file-size (equals file-size - 8)
        WAVE44_HEADER[5] = (byte) ((rawTotalSize >> 8) & 0xff);  //file-size (equals file-size - 8)
        WAVE44_HEADER[6] = (byte) ((rawTotalSize >> 16) & 0xff);  //file-size (equals file-size - 8)
        WAVE44_HEADER[7] = (byte) ((rawTotalSize >> 24) & 0xff);  //file-size (equals file-size - 8)
        WAVE44_HEADER[8] = 87;  // Mark "WAVE"
        WAVE44_HEADER[9] = 65;
        WAVE44_HEADER[10] = 86;
        WAVE44_HEADER[11] = 69;
        WAVE44_HEADER[12] = 102;  // Mark "fmt " chunk
        WAVE44_HEADER[13] = 109;
        WAVE44_HEADER[14] = 116;
        WAVE44_HEADER[15] = 32;
        WAVE44_HEADER[16] = 16;   // size of 'fmt ' chunk = 16
        WAVE44_HEADER[17] = 0;
        WAVE44_HEADER[18] = 0;
        WAVE44_HEADER[19] = 0;
        WAVE44_HEADER[20] = 1;  // format = 1 = PCM
        WAVE44_HEADER[21] = 0;
        WAVE44_HEADER[22] = (byte) channels;  // channels
        WAVE44_HEADER[23] = 0;
        WAVE44_HEADER[24] = (byte) (sampleRate & 0xff);  // samples per second (sample rate) - need 4 bytes
        WAVE44_HEADER[25] = (byte) ((sampleRate >> 8) & 0xff);
        WAVE44_HEADER[26] = (byte) ((sampleRate >> 16) & 0xff);
        WAVE44_HEADER[27] = (byte) ((sampleRate >> 24) & 0xff);
        WAVE44_HEADER[28] = (byte) ((byteRate) & 0xff);  // byte rate - need 4 bytes
        WAVE44_HEADER[29] = (byte) ((byteRate >> 8) & 0xff);
        WAVE44_HEADER[30] = (byte) ((byteRate >> 16) & 0xff);
        WAVE44_HEADER[31] = (byte) ((byteRate >> 24) & 0xff);
        // Block align is channels times 2 bytes, e.g. stereo gives 4.
        WAVE44_HEADER[32] = (byte) (channels * 16 / 8);  // block align
        WAVE44_HEADER[33] = 0;
        WAVE44_HEADER[34] = 16;  // bits per sample - need 2 bytes
        WAVE44_HEADER[35] = 0;
        WAVE44_HEADER[36] = 100;  // "data" chunk
        WAVE44_HEADER[37] = 97;
        WAVE44_HEADER[38] = 116;
        WAVE44_HEADER[39] = 97;
        WAVE44_HEADER[40] = (byte) ((rawPayloadSize) & 0xff);  // data size - need 4 bytes
        WAVE44_HEADER[41] = (byte) ((rawPayloadSize >> 8) & 0xff);  // data size - need 4 bytes
        WAVE44_HEADER[42] = (byte) ((rawPayloadSize >> 16) & 0xff);  // data size - need 4 bytes
        WAVE44_HEADER[43] = (byte) ((rawPayloadSize >> 24) & 0xff);  // data size - need 4 bytes
        out.write(WAVE44_HEADER, 0, 44);
    }

    public static void scaleFloats(float[] data, int len, float scaleFactor) {
        for(int i = 0; i < len; i++) {
            data[i] *= scaleFactor;
        }
    }

    public static float maxAbsFloat(float[] data, int len) {
        float max = 0;
        float x;
        for(int i = 0; i < len; i++) {
            // The second abs has no further effect; the maximum starts at 0, so an empty range
            // returns 0.
            x = Math.abs(Math.abs(data[i]));
            if(x > max) { max = x; }
        }
        return max;
    }

    public static short maxAmplitude(byte[] buffer, int numBytes) {
        // An odd trailing byte is ignored; samples are read little-endian.
        int len = numBytes / 2;
        int i, bi;
        short x;
        short max = 0;
        short absVal;
        for(i = 0; i < len; i++) {
            bi = i * 2;
            // little-endian 16-bit sample
            x = (short) ((buffer[bi + 1] << 8 & 0xff00) + (buffer[bi] & 0xff));

            // A short can never exceed these bounds, so this clamp never changes x.
            if (x > MAX_SHORT) {
                x = MAX_SHORT;
            } else if (x < MIN_SHORT) {
                x = MIN_SHORT;
            }
            // abs(-32768) overflows back to -32768 as a short, so that sample never raises max.
            absVal = (short) Math.abs(x);
            if (max < absVal) { max = absVal; }
        }
        return max;
    }

    public static void normalizeFloats(float[] data, int len, float max) {
        int i;
        float x;
        float absMax = 0;
        for (i = 0; i < len; i++) {
            x = Math.abs(Math.abs(data[i]));
            if (x > absMax) { absMax = x; }
        }
        // Only attenuates: data already within max is left unchanged, which also avoids dividing
        // by a zero absMax.
        if (absMax <= max) { return; }
        float scaleFactor = max / absMax;
        for(i = 0; i < len; i++) {
            data[i] *= scaleFactor;
        }
    }

    public static float averageLoudness(InputStream in) throws IOException {
        // One short per two bytes, so the short buffer holds half the byte count.
        short[] shortData = new short[BUFFER_SIZE / 2];
        byte[] byteData = new byte[BUFFER_SIZE];

        SampleAverager averager = new SampleAverager();

        int numRead = in.read(byteData);
        while(numRead > 0) {
            shortData = PcmConverter.bytesToShorts(byteData, numRead, shortData);
            // Only the samples filled by this read are scanned.
            averager = accumulateLoudSamples(shortData, numRead / 2, averager);
            numRead = in.read(byteData);
        }
        // Returns 0 when no sample exceeded the loudness threshold, avoiding the division by zero
        // in average().
        return averager.count == 0 ? 0 : averager.average();
    }

    public static float averageLoudnessOfFile(String filePath) throws IOException {
        if (filePath == null) { return 0; }
        FileInputStream in = new FileInputStream(filePath);
        float avg = averageLoudness(in);
        in.close();
        return avg;
    }

    public static float averageOfStream(InputStream in, long numBytes) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int numRead = in.read(buffer);
        long sum = 0;
        while(numRead > 0) {
            // Only the numRead bytes filled by this read are added.
            sum = sumBytes(buffer, numRead, sum);
            numRead = in.read(buffer);
        }
        return ratio(sum, (long) numBytes);
    }

    public static float averageOfFile(String filePath) throws IOException {
        if (filePath == null) { return 0; }

        FileInputStream in = new FileInputStream(filePath);
        // available() supplies the total used as the divisor for the mean.
        float avg = averageOfStream(in, in.available());
        in.close();
        return avg;
    }

    public static SampleAverager accumulateLoudSamples(short[] data, int length, SampleAverager averager) {
        int i;
        long absVal;
        for (i = 0; i < length; i++) {
            absVal = Math.abs(data[i]);
            // Samples with magnitude 200 or less are treated as near-silence and left out of the
            // average.
            if (absVal > 200) {
                averager.sum += absVal;
                averager.count++;
            }
        }
        return averager;
    }

    public static long sumBytes(byte[] data, int length, long sum) {
        for(int i = 0; i < length; i++) {
            sum += data[i];
        }
        return sum;
    }

    /**
     * Calculates the root-mean-square of all the samples of a pcm stream.
     *
     * @param input pcm stream (16bit)
     * @return root-mean-square of the samples, or 0 if it can't be determined
     */
    private static double rmsOfStream(FileInputStream input) {
        double sumOfSquares = 0;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int numRead = input.read(buffer);
            int sampleCount = 0;
            int sample;

            while (numRead > 0) {
                for (int i = 0; i < numRead;) {
                    //two bytes -> one 16 bit sample
                    sample = (buffer[i++] & 0xff) | (buffer[i++] << 8);
                    sumOfSquares += Math.pow(sample, 2);
                    sampleCount += 1;
                }
                numRead = input.read(buffer);
            }

            // A total below 1 is treated as silence and returns 0, as does an empty stream.
            if (sampleCount != 0 && sumOfSquares > 1.0) {
                return Math.sqrt(sumOfSquares / sampleCount);
            } else {
                return 0.0;
            }
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Calculates the root-mean-square of the 16-bit samples in a range of a byte array.
     *
     * @param buffer pcm data (16bit)
     * @param offset index of the first byte
     * @param numSamples number of bytes to use
     * @return root-mean-square of the samples, or 0 if it can't be determined
     */
    private static double rmsOfBytes(byte[] buffer, int offset, int numSamples) {
        double sumOfSquares = 0.0;
        int i, sampleCount = 0;
        int len = offset + numSamples;
        int sample;
        // An odd numSamples reads one byte past offset + numSamples.
        for (i = offset; i < len;) {
            //two bytes -> one 16 bit sample
            sample = (buffer[i++] & 0xff) | (buffer[i++] << 8);
            sumOfSquares += Math.pow(sample, 2);
            sampleCount += 1;
        }
        if (sampleCount != 0 && sumOfSquares > 1.0) {
            return Math.sqrt(sumOfSquares/sampleCount);
        } else {
            return 0.0;
        }
    }

    /**
     * Calculates the log level of a FileInputStream
     *
     * @param input pcm stream (16bit)
     * @return sound level on a logarithmic scale between 0 and 100
     */
    public static double streamLevel(FileInputStream input) {
        if(input == null) { return 0.0; }
        double rms = rmsOfStream(input);
        if(rms <= 1.0) { return 0.0; }

        // Maps rms to 0..100 relative to full scale 32768; e.g. rms 181 gives about 50.
        double l = 100 * Math.log10(rms)/Math.log10(32768);
        return l > 100 ? 100 : l;
    }

    /**
     * Calculates the log level of an array of bytes using the middle 128 bytes
     * of a byte array <code>buffer</code> (or the whole array, if bufferSize < 128).
     *
     * @param buffer pcm data (16bit)
     * @param bufferSize number of valid bytes in buffer
     * @return sound level on a logarithmic scale between 0 and 100
     */
    public static double bytesLevel(byte[] buffer, int bufferSize) {
        if(buffer == null || bufferSize == 0) { return 0.0; }
        // Negative or oversized sizes fall back to the whole array length.
        bufferSize = bufferSize >= 0 && bufferSize <= buffer.length ? bufferSize : buffer.length;

        int numSamples = 128 <= bufferSize ? 128 : bufferSize;
        // Centres the window, e.g. 1000 bytes gives offset 436 for 128 bytes.
        int offset = (bufferSize - numSamples) / 2;
        double rms =  rmsOfBytes(buffer, offset, numSamples);

        if(rms <= 1.0) { return 0.0; }
        double l = 100 * Math.log10(rms)/Math.log10(32768);
        return l > 100 ? 100 : l;
    }

    /**
     * Convenience method for finding the level of bytes, either as mean square
     * or as log level of the middle 128 bytes.
     * @param data pcm data
     * @param dataSize number of valid bytes in data
     * @param meanSquared whether to return the mean square instead of the log level
     * @return level of the data
     */
    public static double level(byte[] data, int dataSize, boolean meanSquared) {
        return meanSquared ? meanSquare(data, dataSize) : bytesLevel(data, dataSize);
    }

    /**
     * Calculates the mean square of an array of bytes
     * @param data array of bytes
     * @param dataSize number of elements to consider from the start
     * @return mean square of the first <code>dataSize</code> elements of <code>data</code>
     */
    public static double meanSquare(byte[] data, int dataSize) {
        double avgSq = 0;
        if(data != null && dataSize != 0) {
            dataSize = dataSize >= 0 && dataSize <= data.length ? dataSize : data.length;
            double sq = 0;
            for(int i = 0; i < dataSize; i++) {
                // Bytes are squared as signed 8-bit values, not as 16-bit samples.
                sq += Math.pow(data[i], 2);
            }
            avgSq = sq/dataSize;
        }
        return avgSq;
    }

    public static void copyAsWav(String inFile, String outFile, int sampleRate, int channels, int bitsPerSample) {
        byte buffer[] = new byte[1024];
        // e.g. 44100 Hz, 2 channels, 16 bits: 1,411,200 bits/s, byteRate 176,400.
        int bitsPerSecond = (sampleRate * channels) * bitsPerSample;
        long byteRate = bitsPerSecond / 8;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(inFile);
            out = new FileOutputStream(outFile);
            // The header takes its sizes from the input length, so the input must be raw PCM
            // without a header.
            long totalAudioLen = in.getChannel().size();
            writeWavHeader(out, totalAudioLen, totalAudioLen + 36, sampleRate, channels, byteRate);
            int numRead = in.read(buffer);
            while (numRead > 0) {
                out.write(buffer, 0, numRead);
                numRead = in.read(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adjust the volume of <code>pcm2</code> by the ratio of the average sample magnitudes
     * of <code>pcm1</code> and <code>pcm2</code>.
     * Warning: Assumes 16-bit audio
     * @param pcm1 reference pcm, as shorts
     * @param pcm2 pcm to be mixed, as shorts
     * @return pcm2 with volume adjusted to match volume of <code>pcm1</code>
     */
    public static final short[] matchVolumeShorts(short[] pcm1, short[] pcm2){

        if (pcm1 == null || pcm2 == null) { return null; }

        int len1 = pcm1.length;
        int len2 = pcm2.length;

        long sum1 = 0;
        long sum2 = 0;

        int i;
        for (i = 0; i < len1; i++) {
            sum1 += Math.abs(pcm1[i]);
        }
        for (i = 0; i < len2; i++) {
            sum2 += Math.abs(pcm2[i]);
        }
        // Sums are of magnitudes, so only a silent pcm2 makes sum2 0 (it stays silent); an empty
        // pcm1 gives an infinite or NaN ratio.
        float ratio = (float) sum1 * len2 / sum2 / len1;
        int x;
        for (i = 0; i < len2; i++) {
            x = (int) (pcm2[i] * ratio);
            if (x > MAX_SHORT) {
                x = MAX_SHORT;
            }
            if (x < MIN_SHORT) {
                x = MIN_SHORT;
            }
            // pcm2 is overwritten in place and returned.
            pcm2[i] = (short) x;
        }
        return pcm2;
    }

    /**
     * Adjust the volume of <code>pcm2</code> by the ratio of the average sample magnitudes
     * of <code>pcm1</code> and <code>pcm2</code>, times a <code>scaleFactor</code>.
     * Warning: Assumes 16-bit audio
     * @param pcm1 reference pcm, as shorts
     * @param pcm2 pcm to be mixed, as shorts
     * @param scaleFactor additional factor for pcm2
     * @return scaled pcm2 with volume adjusted to match volume of <code>pcm1</code>
     */
    public static final short[] matchVolumeShortsScaled(short[] pcm1, short[] pcm2, float scaleFactor){

        if (pcm1 == null || pcm2 == null) { return null; }

        int len1 = pcm1.length;
        int len2 = pcm2.length;

        long sum1 = 0;
        long sum2 = 0;

        int i;
        for (i = 0; i < len1; i++) {
            sum1 += Math.abs(pcm1[i]);
        }
        for (i = 0; i < len2; i++) {
            sum2 += Math.abs(pcm2[i]);
        }

        // audio is 16-bit, so apply these bounds on the scaled result
        float ratio = (float) sum1 * len2 * scaleFactor / sum2 / len1;
        int x;
        for (i = 0; i < len2; i++) {
            x = (int) (pcm2[i] * ratio);
            if (x > MAX_SHORT) {
                x = MAX_SHORT;
            }
            if (x < MIN_SHORT) {
                x = MIN_SHORT;
            }
            pcm2[i] = (short) x;
        }
        return pcm2;
    }

    /**
     * Adjust the volume of <code>pcm2</code> by the ratio of the average sample magnitudes
     * of <code>pcm1</code> and <code>pcm2</code>.
     * Warning: Assumes 8-bit audio
     * @param pcm1 reference pcm, as bytes
     * @param pcm2 pcm to be mixed, as bytes
     * @return pcm2 with volume adjusted to match volume of <code>pcm1</code>
     */
    public static final byte[] matchVolumeBytes(byte[] pcm1, byte[] pcm2){

        if (pcm1 == null || pcm2 == null) { return null; }

        int len1 = pcm1.length;
        int len2 = pcm2.length;

        long sum1 = 0;
        long sum2 = 0;

        int i;
        for (i = 0; i < len1; i++) {
            sum1 += Math.abs(pcm1[i]);
        }
        for (i = 0; i < len2; i++) {
            sum2 += Math.abs(pcm2[i]);
        }
        // As in the 16-bit version: a silent pcm2 stays silent; an empty pcm1 gives an infinite or NaN ratio.
        float ratio = (float) sum1 * len2 / sum2 / len1;
        int x;
        for (i = 0; i < len2; i++) {
            x = (int) (pcm2[i] * ratio);
            if (x > MAX_BYTE) {
                x = MAX_BYTE;
            }
            if (x < MIN_BYTE) {
                x = MIN_BYTE;
            }
            pcm2[i] = (byte) x;
        }
        return pcm2;
    }

    /**
     * Adjust the volume of <code>pcm2</code> by the ratio of the average sample magnitudes
     * of <code>pcm1</code> and <code>pcm2</code>, times a <code>scaleFactor</code>.
     * Warning: Assumes 8-bit audio
     * @param pcm1 reference pcm, as bytes
     * @param pcm2 pcm to be mixed, as bytes
     * @param scaleFactor additional factor for pcm2
     * @return scaled pcm2 with volume adjusted to match volume of <code>pcm1</code>
     */
    public static final byte[] matchVolumeBytesScaled(byte[] pcm1, byte[] pcm2, float scaleFactor){

        if (pcm1 == null || pcm2 == null) { return null; }

        int len1 = pcm1.length;
        int len2 = pcm2.length;

        long sum1 = 0;
        long sum2 = 0;

        int i;
        for (i = 0; i < len1; i++) {
            sum1 += Math.abs(pcm1[i]);
        }
        for (i = 0; i < len2; i++) {
            sum2 += Math.abs(pcm2[i]);
        }

        // audio is 8-bit, so apply these bounds on the scaled result
        float ratio = (float) sum1 * len2 * scaleFactor / sum2 / len1;
        int x;
        for (i = 0; i < len2; i++) {
            x = (int) (pcm2[i] * ratio);
            if (x > MAX_BYTE) {
                x = MAX_BYTE;
            }
            if (x < MIN_BYTE) {
                x = MIN_BYTE;
            }
            pcm2[i] = (byte) x;
        }
        return pcm2;
    }

    public static int samplesFromBits(int sizeInBits, int channels, int bitsPerSample) {
        // channels and bitsPerSample are ignored; the divisor is always 32.
        return sizeInBits / 32;
    }

    public static long samplesFromBitsLong(long sizeInBits, int channels, int bitsPerSample) {
        return sizeInBits / 32L;
    }

    /**
     * Play time in milliseconds of a PCM file of sizeInBytes bytes, for the app's 16-bit mono
     * 16000 Hz audio (32 bytes a millisecond): 32000 bytes give 1000. Like samplesFromBits, it
     * ignores the other two arguments.
     */
    public static int calcDuration(int sizeInBytes, int bitsPerSample, int sampleRate) {
        return samplesFromBits(sizeInBytes, bitsPerSample, sampleRate);
    }

    public static int getDurationMs(int sizeInBytes, int bitsPerSample, int sampleRate) {
        return samplesFromBits(sizeInBytes, bitsPerSample, sampleRate);
    }

    public static long calcDurationLong(long sizeInBytes, int bitsPerSample, int sampleRate) {
        return samplesFromBitsLong(sizeInBytes, bitsPerSample, sampleRate);
    }

    public static void mixFiles(String file1, String file2, String fileMix, float aGain) throws IOException {
        File mixFile = new File(fileMix);
        // Removes any old output first, although the output stream below truncates the file
        // anyway.
        if (mixFile.exists()) { mixFile.delete(); }

        File oFile1 = new File(file1);
        long f1size = oFile1.length();
        FileInputStream inputStream1 = new FileInputStream(oFile1);

        File oFile2 = new File(file2);
        long f2size = oFile2.length();
        FileInputStream inputStream2 = new FileInputStream(oFile2);

        FileOutputStream outputStream = new FileOutputStream(fileMix, false);


        // Each loudness scan consumes its stream, so both files are reopened before mixing.
        float avg1 = averageLoudness(inputStream1);
        float avg2 = averageLoudness(inputStream2);
        inputStream2.close();
        inputStream2 = new FileInputStream(file2);
        inputStream1.close();
        inputStream1 = new FileInputStream(file1);
        byte[] bb1 = new byte[BUFFER_SIZE];
        byte[] bb2 = new byte[BUFFER_SIZE];

        short[] s1 = new short[BUFFER_SIZE / 2];
        short[] s2 = new short[BUFFER_SIZE / 2];
        short[] ss3;

        long fullRead;
        int file1Read,
                file2Read,
                readLimit = BUFFER_SIZE;

        file2Read = inputStream2.read(bb2);
        // Bytes from file 1 per read are capped at what file 2 delivered, keeping the two buffers
        // aligned.
        if(f2size > file2Read) {
            if (file2Read <= BUFFER_SIZE) {
                readLimit = file2Read;
            }
            file1Read = inputStream1.read(bb1, 0, readLimit);
            file2Read = readLimit;
        } else {
            // If file 2 fits in one read, file1Read is 0 and the loop is skipped, so the output
            // stays empty.
            file1Read = 0;
        }
        fullRead = file1Read;

        while (file1Read > 0 && fullRead <= f1size) {
            s2 = PcmConverter.bytesToShorts(bb2, file2Read, s2);
            s1 = PcmConverter.bytesToShorts(bb1, file1Read, s1);

            // file 2 is the gain-scaled signal and file 1 is added unscaled; only the bytes read
            // from file 1 are written.
            ss3 = PcmUtils.mixShortsWithGain(s2, avg2, s1, avg1, aGain, s1.length);
            byte[] mixed = PcmUtils.shortsToBytesLittleEndian(ss3);
            outputStream.write(mixed, 0, Math.min(mixed.length, file1Read));
            file2Read = inputStream2.read(bb2);
            // loop the second file until the first one ends
            if(file2Read <= 0) {
                inputStream2.close();
                inputStream2 = new FileInputStream(file2);
                file2Read = inputStream2.read(bb2);
            }
            // Reads from file 1 are limited to file 2's count; a read size of 0 ends the loop.
            file1Read = inputStream1.read(bb1, 0, file2Read);
            fullRead += file1Read;
        }
        inputStream2.close();
        inputStream1.close();
        outputStream.close();
    }

    /**
     * Removes the DC coefficient by subtracting the signal's average
     * Assumes 16-bit audio
     * @param samples 16-bit audio
     * @return zero-centered audio
     */
    public static final short[] removeDcOffset(short[] samples) {
        if (samples == null) {return null;}

        int len = samples.length;

        int i;
        int x;
        long sum = 0;
        for (i = 0; i < len; i++) {
            sum += samples[i];
        }
        // Integer mean; an empty array throws here, and samples is changed in place.
        short avg = (short) (sum / len);
        for (i = 0; i < len; i++) {
            x = samples[i] - avg;
            if (x > MAX_SHORT) {
                x = MAX_SHORT;
            } else if (x < MIN_SHORT) {
                x = MIN_SHORT;
            }

            samples[i] = (short) x;
        }
        return samples;
    }

    public final static float ratio(long val1, long val2) {
        // Float division; a zero divisor gives Infinity or NaN instead of throwing.
        return (float) val1 / (float) val2;
    }
}
