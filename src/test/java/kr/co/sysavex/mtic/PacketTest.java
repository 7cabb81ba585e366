/*
 * Checks the client's pieces without the server. It covers packet layout by byte width, URL codec
 * and AES round trips, and the per-mode empty-field check. It also parses a hand-built trade
 * answer and a short refusal. Two connection cases use local sockets: a port with no listener, and
 * a fallback from an unreachable first address to the second.
 */
package kr.co.sysavex.mtic;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kr.co.sysavex.crypto.AESFastCipher;
import kr.co.sysavex.net.DecoderException;
import kr.co.sysavex.net.URLCodec;

class PacketTest
{
	private static String blanks(int n)
	{
		char[] c = new char[n];
		Arrays.fill(c, ' ');
		return new String(c);
	}

	@Test
	void packetFieldsArePaddedAndCutByBytes()
	{
		// A7: 108-byte blank head, then code, length and 328 bytes of fields
		AckParam etbs = new AckParam("010123456789999", "SKT", "SYSAVEX00001", "A", "SM-G991N", "ETBS0001", "CI", "8001011234567",
				"가나다라마바사아자차카타파하", "", "", "");
		byte[] packet = etbs.getSocketStr(Common.MODE_ETBS_REG).getBytes();
		// The 328 body bytes are 11 + 3 + 12 + 1 + 20 + 100 + 128 + 13 + 40: phone, carrier,
		// company code, OS, device, key, CI, social number and name. The 6 bytes are "A7" plus the
		// 4-byte length "328 ".
		assertEquals(108 + 6 + 328, packet.length);
		// The 15-character phone argument is cut to its first 11 bytes.
		assertEquals(blanks(108) + "A7328 01012345678SKTSYSAVEX00001A", new String(packet, 0, 108 + 6 + 27));
		// Each Hangul character is 3 bytes in UTF-8. The 40-byte name field holds 13 characters
		// (39 bytes) plus one space, and the 14th character is dropped whole.
		assertEquals("가나다라마바사아자차카타파 ", new String(packet, packet.length - 40, 40));

		// T1: no head; B1's BarcodeNm left null by its constructor still takes its 12 bytes
		assertEquals("T126  01012345678SKTSYSAVEX00001", new AckParam("01012345678", "SKT", "SYSAVEX00001").getSocketStr(Common.MODE_TRADE));
		// 138 = 11 + 3 + 100 key + 12 company code + 12 for the null BarcodeNm.
		assertEquals(6 + 138, new AckParam("01012345678", "SKT", "KEY", "SYSAVEX00001").getSocketStr(Common.MODE_BARCODE).length());
	}

	@Test
	void urlCodecEncodesBase64AndRefusesBrokenEscapes() throws Exception
	{
		assertEquals("a%2Bb%2Fc%3D+d", new String(URLCodec.encode("a+b/c= d".getBytes())));
		assertEquals("a+b/c= d", new String(URLCodec.decode("a%2Bb%2Fc%3D+d".getBytes())));
		// A "%" escape needs two hex digits: a cut-off escape and a non-hex digit must both throw.
		assertThrows(DecoderException.class, () -> URLCodec.decode("abc%2".getBytes()));
		assertThrows(DecoderException.class, () -> URLCodec.decode("%G1".getBytes()));
	}

	@Test
	void aesRoundTrip()
	{
		byte[] key = "1234123412341234".getBytes();
		byte[] data = "secret0123456789".getBytes();
		byte[] sealed = AESFastCipher.encrypt(key, key, data);
		// A 16-byte input comes back as 32 bytes, so one whole block is added even when the input
		// fills its last block.
		assertEquals(32, sealed.length);
		assertArrayEquals(data, AESFastCipher.decrypt(key, key, sealed));
		// Decrypting under a different key is expected to throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> AESFastCipher.decrypt("abcdabcdabcdabcd".getBytes(), key, sealed));
	}

	@Test
	void checkRequestNamesTheFirstEmptyFieldTheModeCarries()
	{
		PacketInspect pi = new PacketInspect();
		AckParam reg = new AckParam("01012345678", "", "SKT", "pwd", "SYSAVEX00001", "A", "", "", "", "1");
		// Only the device name is empty among the fields MODE_REG needs, so its code and the
		// "[9105]" message prefix are expected.
		assertEquals(Common.INVALID_DEVICENM, pi.checkRequest(Common.MODE_REG, reg).getResultcd());
		assertTrue(reg.getResultmsg().startsWith("[9105]"));
		assertEquals(Common.INVALID_COMMID, pi.checkRequest(Common.MODE_TRADE, new AckParam("01012345678", "", "SYSAVEX00001")).getResultcd());
		assertEquals(Common.INVALID_APPOSGUBN, pi.checkRequest(Common.MODE_AUTH_CODE, new AckParam("01012345678", "", "SKT", "", "SYSAVEX00001", null)).getResultcd());
		// B5 carries no phone number
		assertEquals(Common.RTN_OK, pi.checkRequest(Common.MODE_ETBS_BARCODE, new AckParam("", "", "SYSAVEX00001", "", "", "ETBS0001", "", "", "", "", "")).getResultcd());
		// The bank trade request carries only the member key and company code, so an empty company
		// code is the one reported.
		assertEquals(Common.INVALID_COMCODE, pi.checkRequest(Common.MODE_BANK_TRADE, new AckParam("MEMBER0001", "")).getResultcd());
	}

	@Test
	void tradeListGivesStatusNamesAndEventDetail()
	{
		// Each row is 8 date + 7 price + 20 branch + 1 status + 1 event kind + 7 event price = 44
		// bytes.
		String rows = "20261201" + "15000  " + blanks(20) + "C" + "N" + "0      "
				+ "20261203" + "32000  " + blanks(20) + "D" + "C" + "5000   "
				+ "20261205" + "12500  " + blanks(20) + "R" + "P" + "0      ";
		// The body is "00", a 100-byte message, a 7-byte remaining limit, a 4-byte row count, then
		// the rows.
		String body = "00" + blanks(100) + "253000 " + "3   " + rows;
		AckParam ap = new AckParam();
		assertEquals("0000", ap.setSocketStr(Common.MODE_TRADE, "T1" + String.format("%-4d", body.length()) + body));
		assertArrayEquals(new String[] { "결제", "취소", "환불" }, ap.getstatusNm());
		// Only the row with event kind "C" gets detail: 32000 − 5000 = 27,000 from the phone, plus
		// the 5,000 event price. Rows with event price 0 get "".
		assertArrayEquals(new String[] { "", "[상세] 27,000원(휴대폰결제) + 5,000원(상품권차감)", "" }, ap.getPrdtDetail());

		AckParam shortAnswer = new AckParam();
		// The length 102 covers only "01" + the 12-byte message + 88 blanks, short of a full
		// barcode body. "-1" is expected, yet Resultcd is still set from the first two bytes.
		assertEquals("-1", shortAnswer.setSocketStr(Common.MODE_BARCODE, "B1102 01unknown user" + blanks(88)));
		assertEquals("01", shortAnswer.getResultcd());
	}

	@Test
	void connectFailsWhereNothingListens() throws Exception
	{
		int port;
		// Binding to port 0 and closing at once yields a port where nothing listens.
		try (ServerSocket ss = new ServerSocket(0))
		{
			port = ss.getLocalPort();
		}
		ConnectSocket cs = new ConnectSocket();
		cs.Connect("127.0.0.1", "127.0.0.1", port);
		assertEquals(Common.ERR_CONNECT, cs.getResultcd());
	}

	@Test
	void connectFallsBackToDrAndReadsTheWholeAnswer() throws Exception
	{
		// The length field says 506, matching 500 filler bytes plus 6 dots, so the expected result
		// is the whole 512-byte answer.
		String answer = "T1506 " + blanks(500).replace(' ', 'x') + "......";
		// The listener is bound to IPv4 loopback only, so the first address "::1" finds nothing
		// and Connect must fall back to the second.
		try (ServerSocket dr = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")))
		{
			Thread peer = new Thread(() -> {
				try (Socket s = dr.accept())
				{
					// The peer reads exactly the 32-byte T1 request (6 + 26) before answering.
					new DataInputStream(s.getInputStream()).readFully(new byte[32]);
					OutputStream os = s.getOutputStream();
					os.write(answer.getBytes());
				}
				catch (Exception ex)
				{
					fail(ex);
				}
			});
			peer.start();
			ConnectSocket cs = new ConnectSocket();
			cs.Connect("::1", "127.0.0.1", dr.getLocalPort());
			assertEquals(Common.RTN_OK, cs.getResultcd());
			cs.setSocket(new AckParam("01012345678", "SKT", "SYSAVEX00001").getSocketStr(Common.MODE_TRADE));
			cs.getSocket();
			assertEquals(Common.RTN_OK, cs.getResultcd());
			assertEquals(answer.substring(0, 6 + 506), cs.getResult());
			cs.close();
			peer.join();
		}
	}
}
