/*
 * Extracts text from Word files without a library. readDocx streams the XML part out of the zip.
 * readDoc loads the whole file into memory, opens it as a compound file, reads the document header
 * and table streams through CompoundFile, and walks the piece table to copy the main text. clean()
 * then maps Word's control characters. Failures are printed and give empty text, or for .docx the
 * text read so far.
 */
package com.telnelia.wzzyy.common.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the plain text of Word documents: .docx (the paragraphs of word/document.xml) and
 * Word 97-2003 .doc (the main text of the WordDocument stream, found through its piece table).
 * Paragraphs end with a line break; an unreadable file gives an empty text.
 */
public class WordReader {

    private WordReader() {
    }

    public static String readDocx(String path) {
        StringBuilder text = new StringBuilder();
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry entry = zip.getEntry("word/document.xml");
            if (entry == null) {
                return "";
            }
            XmlPullParser parser = Xml.newPullParser();
            // Without namespace processing, tag names keep their prefix, which is why they are
            // compared as "w:t", "w:p" and so on.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            InputStream in = zip.getInputStream(entry);
            parser.setInput(in, "UTF-8");
            boolean inText = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // getName gives null for text events, and the literal-first equals calls handle
                // that.
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("w:t".equals(name)) {
                        inText = true;
                    } else if ("w:tab".equals(name)) {
                        text.append('\t');
                    } else if ("w:br".equals(name) || "w:cr".equals(name)) {
                        text.append('\n');
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("w:t".equals(name)) {
                        inText = false;
                    } else if ("w:p".equals(name)) {
                        text.append('\n');
                    }
                } else if (event == XmlPullParser.TEXT && inText) {
                    text.append(parser.getText());
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString().trim();
    }

    public static String readDoc(String path) {
        try {
            CompoundFile file = new CompoundFile(readAll(path));
            ByteBuffer word = file.stream("WordDocument");
            if (word == null) {
                return "";
            }
            // Bit 0x0200 of this header word decides whether the piece table is in 1Table or
            // 0Table.
            int flags = word.getShort(0x0A) & 0xFFFF;
            ByteBuffer table = file.stream((flags & 0x0200) != 0 ? "1Table" : "0Table");
            if (table == null) {
                return "";
            }
            // The number of characters in the main text. Reading stops there, so text stored after
            // it, such as headers and footnotes, is left out.
            int ccpText = word.getInt(0x4C);
            int fcClx = word.getInt(0x1A2);
            int lcbClx = word.getInt(0x1A6);
            // The Clx holds Prc entries (type 1) before the piece table (type 2).
            int pos = fcClx;
            // Each Prc is a type byte, a 2-byte length and that many bytes, so a length of 10
            // moves pos on by 13.
            while (pos < fcClx + lcbClx && table.get(pos) == 1) {
                pos += 3 + (table.getShort(pos + 1) & 0xFFFF);
            }
            if (table.get(pos) != 2) {
                return "";
            }
            int lcb = table.getInt(pos + 1);
            int plc = pos + 5;
            // The piece table holds n+1 four-byte character positions and n eight-byte
            // descriptors, 12n+4 bytes in all, so lcb 28 gives 2 pieces.
            int pieces = (lcb - 4) / 12;
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < pieces && text.length() < ccpText; i++) {
                int cpStart = table.getInt(plc + i * 4);
                int cpEnd = table.getInt(plc + (i + 1) * 4);
                // Descriptors start after the n+1 positions, and each one's file offset sits 2
                // bytes into it.
                int fc = table.getInt(plc + (pieces + 1) * 4 + i * 8 + 2);
                // Capped so the total never passes ccpText: when 30 characters are still wanted
                // from a 100-character piece, only 30 are read.
                int count = Math.min(cpEnd - cpStart, ccpText - text.length());
                if ((fc & 0x40000000) != 0) {
                    // With this bit set, the piece is one byte per character at half the offset
                    // without the bit, so 0x40000800 reads from byte 0x400.
                    int offset = (fc & ~0x40000000) / 2;
                    text.append(new String(bytes(word, offset, count), Charset.forName("windows-1252")));
                } else {
                    text.append(new String(bytes(word, fc, count * 2), "UTF-16LE"));
                }
            }
            return clean(text);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Turns Word's paragraph and cell marks into line breaks and tabs, dropping other controls. */
    private static String clean(CharSequence raw) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            // A carriage return ends a paragraph, 0x0B is a manual line break, 0x0C is a page or
            // section break, and 0x07 marks a table cell.
            if (c == '\r' || c == 0x0B || c == 0x0C) {
                text.append('\n');
            } else if (c == 0x07 || c == '\t') {
                text.append('\t');
            } else if (c >= 0x20) {
                text.append(c);
            }
        }
        return text.toString().trim();
    }

    private static byte[] bytes(ByteBuffer buffer, int offset, int length) {
        // Clamped to the bytes left and never negative: with limit 100, offset 90 and length 20,
        // it gives 10 bytes.
        byte[] out = new byte[Math.max(0, Math.min(length, buffer.limit() - offset))];
        for (int i = 0; i < out.length; i++) {
            out[i] = buffer.get(offset + i);
        }
        return out;
    }

    private static byte[] readAll(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }

    /**
     * The streams of an OLE2 compound file, the container of .doc files: sectors chained through
     * the FAT, small streams in the mini stream chained through the mini FAT.
     */
    private static class CompoundFile {
        private final ByteBuffer data;
        private final int sectorSize;
        private final int[] fat;
        private int[] miniFat = new int[0];
        private ByteBuffer miniStream;
        private final int miniCutoff;
        private final ByteBuffer directory;

        CompoundFile(byte[] bytes) throws IOException {
            data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            // The first eight bytes must be the compound file signature, and anything else, such
            // as a .docx zip, is refused here.
            if (data.getLong(0) != 0xE11AB1A1E011CFD0L) {
                throw new IOException("not a compound file");
            }
            // The sector size is 2 to the power of the header's shift, so 9 gives 512 and 12 gives
            // 4096. ids is how many 4-byte sector numbers fit in one sector.
            sectorSize = 1 << (data.getShort(0x1E) & 0xFFFF);
            int fatSectors = data.getInt(0x2C);
            int ids = sectorSize / 4;
            int[] fatIndex = new int[fatSectors];
            for (int i = 0; i < fatSectors && i < 109; i++) {
                fatIndex[i] = data.getInt(0x4C + i * 4);
            }
            int difat = data.getInt(0x44);
            // FAT sector numbers past the first 109 sit in DIFAT sectors. Each holds ids-1 of them
            // and uses its last slot for the next DIFAT sector, so a 512-byte sector holds 127.
            for (int i = 109; i < fatSectors; difat = data.getInt(offset(difat) + (ids - 1) * 4)) {
                for (int j = 0; j < ids - 1 && i < fatSectors; j++, i++) {
                    fatIndex[i] = data.getInt(offset(difat) + j * 4);
                }
            }
            // Flattened so that fat[s] is the sector that follows s in its chain.
            fat = new int[fatSectors * ids];
            for (int i = 0; i < fatSectors; i++) {
                for (int j = 0; j < ids; j++) {
                    fat[i * ids + j] = data.getInt(offset(fatIndex[i]) + j * 4);
                }
            }
            miniCutoff = data.getInt(0x38);
            // The directory and mini FAT chains are read whole, with no size limit.
            directory = chain(data.getInt(0x30), fat, data, sectorSize, Integer.MAX_VALUE);
            ByteBuffer miniFatData = chain(data.getInt(0x3C), fat, data, sectorSize, Integer.MAX_VALUE);
            miniFat = new int[miniFatData.limit() / 4];
            for (int i = 0; i < miniFat.length; i++) {
                miniFat[i] = miniFatData.getInt(i * 4);
            }
            // The first directory entry is the root, and its start and size locate the mini stream
            // that holds all small streams.
            miniStream = chain(directory.getInt(0x74), fat, data, sectorSize, directory.getInt(0x78));
        }

        /** The named stream, or null when the file has none. */
        ByteBuffer stream(String name) {
            // Entries are 128 bytes. The UTF-16 name is at the start, its byte length including
            // the terminating null is at 0x40, and the type is at 0x42, where 2 means a stream.
            // "WordDocument" has 12 characters, so its length is 26.
            for (int entry = 0; entry + 128 <= directory.limit(); entry += 128) {
                int nameLength = directory.getShort(entry + 0x40) & 0xFFFF;
                if (directory.get(entry + 0x42) != 2 || nameLength < 2) {
                    continue;
                }
                StringBuilder entryName = new StringBuilder();
                for (int i = 0; i < nameLength / 2 - 1; i++) {
                    entryName.append(directory.getChar(entry + i * 2));
                }
                if (entryName.toString().equals(name)) {
                    int start = directory.getInt(entry + 0x74);
                    int size = directory.getInt(entry + 0x78);
                    // Streams below the cutoff live in 64-byte mini sectors inside the mini
                    // stream, and larger ones in regular sectors.
                    return size < miniCutoff ? chain(start, miniFat, miniStream, 64, size)
                            : chain(start, fat, data, sectorSize, size);
                }
            }
            return null;
        }

        private int offset(int sector) {
            // The header takes the first sector-sized block, so sector 0 starts at sectorSize, for
            // example byte 512.
            return (sector + 1) * sectorSize;
        }

        /** Joins the sectors of a chain (of the file or of the mini stream) up to size bytes. */
        private static ByteBuffer chain(int start, int[] table, ByteBuffer source, int size, int limit) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            boolean mini = size == 64;
            // Stops at a negative id, which covers the end-of-chain marker, at an id outside the
            // table, or once limit bytes have been gathered.
            for (int sector = start; sector >= 0 && sector < table.length && out.size() < limit; sector = table[sector]) {
                // A size of 64 is taken as a mini sector, addressed from the mini stream's start
                // with no header block.
                int from = mini ? sector * size : (sector + 1) * size;
                for (int i = 0; i < size && from + i < source.limit(); i++) {
                    out.write(source.get(from + i));
                }
            }
            byte[] bytes = out.toByteArray();
            int length = Math.min(bytes.length, limit);
            // slice() resets the byte order to big-endian, so little-endian is set again, and the
            // length cuts off the unused tail of the last sector.
            return ByteBuffer.wrap(bytes, 0, length).slice().order(ByteOrder.LITTLE_ENDIAN);
        }
    }
}
