/*
 * Checked exception for decoding failures that records how many bytes a read needed and how many
 * the buffer held; the message-only constructor leaves both counts at zero.
 */
package kr.co.sysavex.net;

public class DecoderException extends Exception {
    private int available;
    private int expected;

    public DecoderException(int available, int expected) {
        // Arguments are available first, then expected: (3, 8) reads "Expected 8, available: 3."
        super("Not enough data in byte buffer. Expected " + expected + ", available: " + available + ".");
        this.available = available;
        this.expected = expected;
    }

    public DecoderException(String message) {
        super(message);
        this.available = 0;
        this.expected = 0;
    }

    public int getAvailable() {
        return available;
    }

    public int getExpected() {
        return expected;
    }
}
