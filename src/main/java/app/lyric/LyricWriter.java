/*
 * Turns a lyrics string into timed LRC-style lines of the form "[mm:ss.cc]text" and writes them,
 * one per line, to a file. Both writers strip line breaks and rewrite each line-time marker
 * matched by DiscountUtils.findLineTimes into a starred form, subtracting its value times 1000
 * from the time budget. They then cut the text into segments with getSegmentLength. Each segment
 * is stamped in proportion to its character position, plus the accumulated word-marker times, and
 * its word markers are removed from the written text. writeScrollingLyrics repeats this over
 * several passes laid end to end.
 */
package app.lyric;

import app.util.DiscountUtils;
import app.common.util.text.StringUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class LyricWriter {
    /**
     * Length of the next segment, taken from StringUtils.parseDuration applied to the rest of the
     * text from start; the long result is narrowed to int.
     */
    private static int getSegmentLength(String text, int start) {
        return (int) (long) StringUtils.parseDuration(text.substring(start, text.length()));
    }

    /**
     * Formats milliseconds as mm:ss.cc, or hh:mm:ss.cc once hours reach 1, each field zero-padded
     * to two digits and the fraction truncated to hundredths. Example: 83456 gives centis 45,
     * seconds 23, minutes 1, so "01:23.45"; 3723450 gives "01:02:03.45".
     */
    private static String formatTime(double d) {
        int totalMs = (int) d;
        int centis = (totalMs % 1000) / 10;
        int totalSeconds = totalMs / 1000;
        int seconds = totalSeconds % 60;
        int totalMinutes = totalSeconds / 60;
        int minutes = totalMinutes % 60;
        int hours = totalMinutes / 60;
        if (hours > 0) {
            return String.format("%s:%s:%s.%s",
                    hours < 10 ? String.format("0%d", hours) : String.format("%d", hours),
                    minutes < 10 ? String.format("0%d", minutes) : String.format("%d", minutes),
                    seconds < 10 ? String.format("0%d", seconds) : String.format("%d", seconds),
                    centis < 10 ? String.format("0%d", centis) : String.format("%d", centis));
        }
        return String.format("%s:%s.%s", minutes < 10 ? String.format("0%d", minutes) : String.format("%d", minutes), seconds < 10 ? String.format("0%d", seconds) : String.format("%d", seconds), centis < 10 ? String.format("0%d", centis) : String.format("%d", centis));
    }

    /**
     * 写滚动歌词文件
     *
     * @param x  起始位置
     * @param lp 行间隔
     */
    public static void writeScrollingLyrics(String path, int lc, float x, float lp, String lyrics, double duration) {
        List list = new ArrayList();
        String text = lyrics.replace("\r\n", "");
        text = text.replace("\n", "");
        // Each line-time marker lowers duration by its value times 1000, and its brackets become
        // asterisks, which keeps the text length the same so the proportions below use an
        // unchanged denominator.
        Matcher findLineTimes = DiscountUtils.findLineTimes(text);
        while (findLineTimes.find()) {
            duration -= Double.parseDouble(findLineTimes.group(1)) * 1000L;
            text = text.replaceFirst("\\[" + findLineTimes.group(1) + "秒\\]", "*" + findLineTimes.group(1) + "秒*");
        }
        float pos = x * 1000;
        int count = 0;
        // Runs lc passes; an lc of zero or less leaves the list empty, so an empty file is
        // written.
        while (lc - 1 >= 0) {
            lc--;
            int start = 0;
            while (true) {
                int end = start + getSegmentLength(text, start);
                String line = text.substring(start, end);
                Matcher findWordTimes = DiscountUtils.findWordTimes(line);
                int markerChars = 0;
                while (findWordTimes.find()) {
                    // Word-marker times accumulate in count for this and every later segment; the
                    // compound assignment narrows each sum to int.
                    count += Double.parseDouble(findWordTimes.group(1)) * 1000.0d;
                    markerChars += 2;
                    line = line.replaceFirst("\\*" + findWordTimes.group(1) + "秒\\*", "");
                }
                // Timestamp = (start minus 2 per word marker) / text length × remaining duration +
                // pass start + accumulated word time. Example: start 50 of 100 characters,
                // duration 10000, pos 2000, count 0 gives 7000 ms, "00:07.00".
                list.add(String.format("[%s]%s", formatTime(((((double) (start - markerChars)) / ((double) text.length())) * duration) + pos + ((double) count)), line));
                // A segment ending at or past the text end is the last of this pass; if passes
                // remain, the next starts after this pass's duration plus lp seconds, e.g. pos
                // 2000, lp 1, duration 10000 gives 13000.
                if (end + 1 > text.length()) {
                    if (lc > 0) {
                        pos = (float) (pos + ((lp * 1000) + duration));
                    }
                    break;
                } else {
                    start = end;
                }
            }
        }
        // Any failure while writing is swallowed, so the caller gets no signal and the file may be
        // partial.
        try {

            FileWriter fileWriter = new FileWriter(path);

            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            int index = 0;
            while (index < list.size()) {
                fileWriter.write((String) list.get(index));
                fileWriter.write("\n");
                index++;
            }
            // Closing the BufferedWriter also closes the FileWriter it wraps.
            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * 写歌词文件
     */
    public static void writeLyrics(String path, String lrc, double pos) {

        List list = new ArrayList();
        lrc = lrc.replace("\r\n", "");
        lrc = lrc.replace("\n", "");
        // Same single pass as writeScrollingLyrics, with pos acting as the time budget and no
        // start offset; line markers reduce pos.
        Matcher matcher = DiscountUtils.findLineTimes(lrc);
        while (matcher.find()) {
            pos -= Double.parseDouble(matcher.group(1)) * 1000;
            lrc = lrc.replaceFirst("\\[" + matcher.group(1) + "秒\\]", "*" + matcher.group(1) + "秒*");
        }
        int start = 0;
        int offset = 0;
        while (true) {
            int end = start + getSegmentLength(lrc, start);
            String line = lrc.substring(start, end);
            Matcher findWordTimes = DiscountUtils.findWordTimes(line);
            int markerChars = 0;
            while (findWordTimes.find()) {
                offset += Double.parseDouble(findWordTimes.group(1)) * 1000.0d;
                markerChars += 2;
                line = line.replaceFirst("\\*" + findWordTimes.group(1) + "秒\\*", "");
            }
            // Timestamp = (start minus 2 per word marker) / text length × pos + accumulated word
            // offset.
            list.add(String.format("[%s]%s", formatTime((((double) (start - markerChars)) / ((double) lrc.length())) * pos + ((double) offset)), line));
            if (end + 1 > lrc.length()) {
                break;
            }
            start = end;
        }
        try {

            FileWriter fileWriter = new FileWriter(path);

            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            for (int index = 0; index < list.size(); index++) {
                fileWriter.write((String) list.get(index));
                fileWriter.write("\n");
            }
            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception ignored) {
        }
    }
}
