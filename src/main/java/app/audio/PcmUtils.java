package app.audio;

/**
 * Utilities for creating/mixing raw 16-bit PCM audio
 * 16 bit audio is treated as shorts ([-32768, 32767])
 */
public class PcmUtils {

    /**
     * Convert an array shorts to an array of bytes, assuming
     * big-endian order. Assumes 16-bit audio.
     * @param shorts array of 16-bit audio as shorts
     * @return array of 16-bit audio as bytes
     */
    public static final byte[] shortsToBytesBigEndian(short[] shorts) {
        // Output is always twice the input length; an empty input gives an empty array.
        int len = shorts.length;
        int i, bi;
        byte[] bytes = new byte[len * 2];
        for (i = 0; i < len; i++) {
            bi = i * 2;
            // Low byte goes second in big-endian; the cast keeps only the low 8 bits.
            bytes[bi + 1] = (byte) shorts[i];
            // Arithmetic shift keeps the sign, so -2 (0xFFFE) yields high byte 0xFF.
            bytes[bi] = (byte) (shorts[i] >> 8);
        }
        return bytes;
    }

    /**
     * Convert an array shorts to an array of bytes, assuming
     * little-endian order. Assumes 16-bit audio.
     * @param shorts array of 16-bit audio as shorts
     * @return array of 16-bit audio as bytes
     */
    public static final byte[] shortsToBytesLittleEndian(short[] shorts) {
        int len = shorts.length;
        int i, bi;
        byte[] bytes = new byte[len * 2];
        for (i = 0; i < len; i++) {
            bi = i * 2;
            bytes[bi]     = (byte) shorts[i];
            bytes[bi + 1] = (byte) (shorts[i] >> 8);
        }
        return bytes;
    }

    /**
     * Mix two arrays of shorts by adding samples
     * Assumes 16-bit audio
     * @param pcm1 array of 16-bit audio as shorts
     * @param pcm2 array of 16-bit audio as shorts
     * @return mixed 16-bit audio as shorts, as long as the shorter input
     */
    public static final short[] mixShorts(short[] pcm1, short[] pcm2){
        int len;
        // Only the overlapping prefix is mixed; the tail of the longer input is dropped.
        if (pcm1.length >= pcm2.length) {
            len = pcm2.length;
        } else {
            len = pcm1.length;
        }
        int i;
        short[] result = new short[len];
        int sum;
        for (i = 0; i < len; i++) {
            // Operands are promoted to int before adding, so the sum cannot wrap; e.g. 30000 +
            // 10000 = 40000, clamped to 32767.
            sum = (int) (pcm1[i] + pcm2[i]);
            if (sum > Short.MAX_VALUE) {
                sum = Short.MAX_VALUE;
            } else if (sum < Short.MIN_VALUE) {
                sum = Short.MIN_VALUE;
            }
            result[i] = (short) sum;
        }
        return result;
    }

    /**
     * Mix two arrays of shorts by scaling the samples of s1 by
     * gainFactor * avg2 / avg1 and adding the samples of s2
     * Assumes 16-bit audio
     * @param s1 array of 16-bit audio as shorts
     * @param avg1 average loudness of s1
     * @param s2 array of 16-bit audio as shorts
     * @param avg2 average loudness of s2
     * @param gainFactor additional gain applied to s1
     * @param len number of samples to use, starting at index 0
     * @return mixed 16-bit audio as shorts
     */
    public static short[] mixShortsWithGain(short[] s1,
                                            float avg1, short[] s2,
                                            float avg2, float gainFactor, int len){
        short[] result = new short[len];
        int i;
        int sum;
        // If avg1 is 0 the scale becomes infinite or NaN; e.g. gain 1, avg2 1000, avg1 500 gives
        // scale 2.
        float scale = gainFactor * avg2 / avg1;
        for (i = 0; i < len; i++) {
            // The float product is truncated toward zero before s2 is added; s1 and s2 must each
            // hold at least len samples.
            sum = (int) (s1[i] * scale) + s2[i];
            if (sum > Short.MAX_VALUE) {
                sum = Short.MAX_VALUE;
            } else if (sum < Short.MIN_VALUE) {
                sum = Short.MIN_VALUE;
            }
            result[i] = (short) sum;
        }
        return result;
    }

    /**
     * <pre>
     * Mix two signed 8-bit pcm streams by applying the following scheme:
     * c = a + b - (a * b) / -127 if a and b are both negative
     * c = a + b - (a * b) / 128 otherwise
     * </pre>
     * @param pcm1 first audio stream as bytes
     * @param pcm2 second audio stream as bytes
     * @return mixed stream
     */
    public static final byte[] mixSignedBytes(byte[] pcm1, byte[] pcm2){
        int len;
        if (pcm1.length >= pcm2.length) {
            len = pcm2.length;
        } else {
            len = pcm1.length;
        }
        int sample1, sample2;
        int i;
        byte[] result = new byte[len];
        for (i = 0; i < len; i++) {
            sample1 = pcm1[i];
            sample2 = pcm2[i];
            // The test uses the original signed bytes; integer division truncates toward zero,
            // e.g. -64 * -64 / -127 = -32.
            if (pcm1[i] < 0 && pcm2[i] < 0) {
                // The result is cast to byte without clamping, so values outside [-128, 127] wrap.
                result[i] = (byte) (sample1 + sample2 - (sample1 * sample2/-127));
            } else {
                result[i] = (byte) (sample1 + sample2 - (sample1 * sample2/ 128));
            }
        }

        return result;
    }

    /**
     * Warning: treats bytes as unsigned, interpreting bytes between -128 and -1 as 128 and 255.
     * @param pcm1 first audio stream as bytes
     * @param pcm2 second audio stream as bytes
     * @return mixed stream
     */
    public static final byte[] mixUnsignedBytes(byte[] pcm1, byte[] pcm2){
        int len;
        if (pcm1.length >= pcm2.length) {
            len = pcm2.length;
        } else {
            len = pcm1.length;
        }
        int a,b;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Adding 256 maps -128..-1 to 128..255, e.g. -1 becomes 255.
            a = pcm1[i] < 0 ? pcm1[i] + 256 : pcm1[i];
            b = pcm2[i] < 0 ? pcm2[i] + 256 : pcm2[i];
            // e.g. a = 200, b = 100: 300 - 20000/255 = 300 - 78 = 222; the byte cast wraps
            // anything above 255.
            result[i] = (byte) (a + b - (a * b / 255));
        }
        return result;
    }

    /**
     * Scale by multiplying each sample by scaleFactor, saturating if needed
     * @param samples 16-bit audio
     * @param scaleFactor factor applied to each sample
     * @param len number of samples to use, starting at index 0
     * @return scaled samples
     */
    public static short[] scaleShorts(short[] samples, float scaleFactor, int len) {
        short[] result = new short[len];
        int i;
        int x;
        for (i = 0; i < len; i++) {
            // Truncation toward zero happens before clamping, e.g. 20000 * 2.0 = 40000, clamped to
            // 32767.
            x = (int) (samples[i] * scaleFactor);
            if (x > Short.MAX_VALUE) {
                x = Short.MAX_VALUE;
            } else if (x < Short.MIN_VALUE) {
                x = Short.MIN_VALUE;
            }
            result[i] = (short) x;
        }
        return result;
    }

    /**
     * Blend two arrays of samples by multiplying each sample by a weight factor and adding them
     * @param samples1 16 bit audio array of samples
     * @param average1 weight for samples1, reduced to 80%
     * @param samples2 16 bit audio array of samples
     * @param average2 weight for samples2
     * @param len length of audio arrays
     * @return blended 16-bit audio as shorts
     */
    public static short[] blendShorts(short[] samples1, float average1, short[] samples2, float average2, int len){
        short[] result = new short[len];
        int i;
        int x;
        // e.g. average1 1.0 gives sf1 0.8, so samples1 enters at 80% weight while samples2 uses
        // average2 unchanged.
        float sf1 = (float) (average1 *.8),
                sf2 = average2;
        for (i = 0; i < len; i++) {
            // Both products are added as floats and truncated once, then clamped to the 16-bit
            // range.
            x = (int) (samples1[i] * sf1 + samples2[i] * sf2);
            if (x > Short.MAX_VALUE) {
                x = Short.MAX_VALUE;
            } else if (x < Short.MIN_VALUE) {
                x = Short.MIN_VALUE;
            }
            result[i] = (short) x;
        }
        return result;
    }
}
