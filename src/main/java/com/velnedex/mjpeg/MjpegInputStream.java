package com.velnedex.mjpeg;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Reads the JPEG frames of a multipart MJPEG stream (multipart/x-mixed-replace). Each part's
 * headers are read up to the JPEG start marker; with a Content-Length header the frame is read
 * by its length, otherwise up to the JPEG end marker. Only every skip-th frame is decoded.
 */
public class MjpegInputStream extends DataInputStream {
    public static final int HEADER_MAX_LENGTH = 1000;
    public static final int FRAME_MAX_LENGTH = 4000000;

    /** Decode one frame in every skip frames (1 = all of them). */
    public int skip = 1;
    public int frameCount;

    public MjpegInputStream(InputStream in) {
        // The read buffer is the smaller of FRAME_MAX_LENGTH and 64 KiB, which with these
        // constants is 65536 bytes.
        super(new BufferedInputStream(in, FRAME_MAX_LENGTH > 65536 ? 65536 : FRAME_MAX_LENGTH));
    }

    /**
     * The next frame's JPEG bytes, from its start marker (FF D8) to its end marker (FF D9); null
     * at the end of the stream.
     */
    public byte[] readFrame() throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        int previous = -1;
        int b;
        // Part boundary and headers, up to the start marker
        while (true) {
            b = read();
            if (b < 0) {
                return null;
            }
            // The start marker is found as a byte pair, so the 0xFF before the 0xD8 is never
            // written into the header text.
            if (previous == 0xFF && b == 0xD8) {
                break;
            }
            // previous is -1 only before the first byte, so there is nothing to write yet.
            if (previous >= 0) {
                header.write(previous);
            }
            // Gives up after 100,000 bytes (HEADER_MAX_LENGTH * 100) with no start marker.
            if (header.size() > HEADER_MAX_LENGTH * 100) {
                throw new IOException("No JPEG frame in the stream");
            }
            previous = b;
        }
        // ISO-8859-1 maps each byte to one char, so any header bytes decode without loss.
        int length = contentLength(header.toString(StandardCharsets.ISO_8859_1.name()));
        ByteArrayOutputStream frame = new ByteArrayOutputStream(length > 0 ? length : 65536);
        frame.write(0xFF);
        frame.write(0xD8);
        // The length counts the whole JPEG, including the two marker bytes already written. A
        // length of 2 or less, or -1, falls through to the end-marker scan.
        if (length > 2) {
            byte[] rest = new byte[length - 2];
            readFully(rest);
            frame.write(rest);
            return frame.toByteArray();
        }
        // Without this reset, the 0xFF of the start marker would pair with a first byte of 0xD9
        // and end the frame at once.
        previous = -1;
        while (true) {
            b = read();
            if (b < 0) {
                throw new EOFException("Frame without an end marker");
            }
            frame.write(b);
            if (previous == 0xFF && b == 0xD9) {
                return frame.toByteArray();
            }
            // Stops at FRAME_MAX_LENGTH bytes, 4,000,000.
            if (frame.size() > FRAME_MAX_LENGTH) {
                throw new IOException("Frame too long");
            }
            previous = b;
        }
    }

    /**
     * The Content-Length of the part whose headers these are, or -1 when there is none.
     */
    public static int contentLength(String headers) {
        // Lines end in LF or CRLF. The name is matched case-insensitively, the first
        // Content-Length line wins, and an unparsable value gives -1.
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.US).equals("content-length")) {
                try {
                    return Integer.parseInt(line.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }
}
