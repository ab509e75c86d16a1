// Stand-in for mobile-ffmpeg's FFmpeg class (the library's native code can't load here): runs Debian's
// `ffmpeg` with the same arguments in a child process and reports its return code and output.
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {

    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d+):(\\d+)(?:\\.(\\d+))?");

    private static final List<Process> running = new ArrayList<>();

    /**
     * Runs a command whose arguments are separated by spaces; single or double quotes keep spaces in
     * one argument.
     *
     * @return ffmpeg's exit code: {@link Config#RETURN_CODE_SUCCESS} on success,
     * {@link Config#RETURN_CODE_CANCEL} when {@link #cancel()} stopped it
     */
    public static int execute(String command) {
        return execute(parseArguments(command));
    }

    /**
     * Runs ffmpeg with the given arguments and waits for it to end. Its log goes to
     * {@link Config#getLastCommandOutput()}, and each progress line to the statistics callback.
     */
    public static int execute(String[] arguments) {
        List<String> cmd = new ArrayList<>();
        // The system ffmpeg on the path runs as a child process, so that build's codecs and
        // filters apply, not the ones mobile-ffmpeg bundles and runs inside the app.
        cmd.add("ffmpeg");
        for (String argument : arguments) {
            cmd.add(argument);
        }
        ProcessBuilder builder = new ProcessBuilder(cmd);
        builder.redirectErrorStream(true);
        builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        StringBuilder output = new StringBuilder();
        int rc;
        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            Config.setLastCommand(e.toString());
            return 1;
        }
        synchronized (running) {
            running.add(process);
        }
        boolean cancelled = false;
        try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                output.append((char) c);
                if (c == '\r' || c == '\n') {
                    onLine(line.toString());
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            onLine(line.toString());
            rc = process.waitFor();
        } catch (IOException | InterruptedException e) {
            process.destroy();
            rc = 1;
        } finally {
            synchronized (running) {
                cancelled = !running.remove(process);
            }
        }
        if (cancelled) {
            rc = Config.RETURN_CODE_CANCEL;
        }
        Config.setLastCommand(output.toString());
        return rc;
    }

    /**
     * Stops every command that is running.
     */
    public static void cancel() {
        synchronized (running) {
            for (Process process : running) {
                process.destroy();
            }
            running.clear();
        }
    }

    /**
     * Splits a command into arguments the way mobile-ffmpeg does: at spaces outside quotes; the
     * quotes themselves are dropped.
     */
    public static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean singleQuoted = false;
        boolean doubleQuoted = false;
        for (int i = 0; i < command.length(); i++) {
            char previous = i > 0 ? command.charAt(i - 1) : 0;
            char c = command.charAt(i);
            if (c == ' ') {
                if (singleQuoted || doubleQuoted) {
                    current.append(c);
                } else if (current.length() > 0) {
                    arguments.add(current.toString());
                    current.setLength(0);
                }
            } else if (c == '\'' && previous != '\\') {
                if (singleQuoted) {
                    singleQuoted = false;
                } else if (doubleQuoted) {
                    current.append(c);
                } else {
                    singleQuoted = true;
                }
            } else if (c == '"' && previous != '\\') {
                if (doubleQuoted) {
                    doubleQuoted = false;
                } else if (singleQuoted) {
                    current.append(c);
                } else {
                    doubleQuoted = true;
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[0]);
    }

    /** Hands a progress line ("... time=00:00:01.50 ...") to the statistics callback. */
    private static void onLine(String line) {
        StatisticsCallback callback = Config.getStatisticsCallback();
        if (callback == null || !line.contains("time=")) {
            return;
        }
        Matcher m = TIME.matcher(line);
        if (!m.find() || !m.group(1).isEmpty()) {
            return;
        }
        String fraction = m.group(5) == null ? "0" : (m.group(5) + "00").substring(0, 3);
        long ms = ((Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3))) * 60
                + Long.parseLong(m.group(4))) * 1000 + Long.parseLong(fraction);
        // Only the elapsed time is passed on; the library's statistics also carry frame number,
        // fps, quality, size, bitrate and speed.
        callback.apply(new Statistics((int) ms));
    }
}
