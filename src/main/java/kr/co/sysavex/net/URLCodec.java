/*
 * Converts bytes to and from form-style percent encoding, working on raw bytes so any character
 * encoding passes through unchanged.
 */
package kr.co.sysavex.net;

import java.io.ByteArrayOutputStream;

/**
 * URL(form) 인코딩: 영문, 숫자, "-_.*"는 그대로, 공백은 '+', 그 외는 %XX
 */
public class URLCodec {

    public static byte[] encode(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : bytes) {
            // Masking with 0xff turns negative bytes into 128 to 255, so they fail the letter
            // tests and become %XX; e.g. byte 0xEA becomes "%EA".
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0) {
                out.write(c);
            } else if (c == ' ') {
                out.write('+');
            } else {
                out.write('%');
                // c >> 4 is the high nibble and c & 0xf the low one; forDigit gives lowercase hex,
                // hence the uppercasing.
                out.write(Character.toUpperCase(Character.forDigit(c >> 4, 16)));
                out.write(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return out.toByteArray();
    }

    public static byte[] decode(byte[] bytes) throws DecoderException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '+') {
                out.write(' ');
            } else if (bytes[i] == '%') {
                // Two bytes must follow '%'; for "%4" at the end, i+2 equals the length and the
                // exception gets 1 byte available and 2 expected.
                if (i + 2 >= bytes.length) {
                    throw new DecoderException(bytes.length - i - 1, 2);
                }
                int hi = Character.digit(bytes[++i], 16);
                int lo = Character.digit(bytes[++i], 16);
                if (hi < 0 || lo < 0) {
                    throw new DecoderException("Invalid URL encoding: not a hex digit.");
                }
                // E.g. "%41" gives hi 4 and lo 1, which writes 0x41, 'A'.
                out.write((hi << 4) + lo);
            } else {
                // Any other byte, including a literal space or a non-ASCII byte, is copied as is.
                out.write(bytes[i]);
            }
        }
        return out.toByteArray();
    }
}
