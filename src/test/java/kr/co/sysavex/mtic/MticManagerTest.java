/*
 * Runs each public call of MticManager against stubs/MticServer.java, which startServer launches
 * once in a child JVM before any test and stopServer ends afterwards. The server's console output
 * goes to SERVER_OUT, where the SMS test finds the code the server issued. Users and members are
 * kept in the server's memory across tests, so each test uses its own phone number or member key.
 * Expected limits and trade rows come from the server's ledger file, not from the tests.
 */
package kr.co.sysavex.mtic;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each public call of MticManager against the stand-in MTIC server (stubs/MticServer.java). */
class MticManagerTest
{
	private static final String COM = "SYSAVEX00001";
	private static final String JUMIN = "8001011234567";
	private static final String DEV = "SM-G991N";
	/**
	 * The server prints each issued SMS code here, so smsAuthCodeRegistration can read it back
	 * from this file.
	 */
	private static final File SERVER_OUT = new File("target/mtic-server.out");
	private static Process server;

	@BeforeAll
	static void startServer() throws Exception
	{
		// The JDK launcher runs the single source file directly, and stdout and stderr are merged
		// into SERVER_OUT.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/MticServer.java")
				.redirectErrorStream(true).redirectOutput(SERVER_OUT).start();
		Properties props = new Properties();
		// The ports are read from the test classpath copy of Mtic.properties, which the server
		// also reads from src/main/resources, so both sides use the same two ports.
		try (InputStream is = MticManagerTest.class.getClassLoader().getResourceAsStream("Mtic.properties"))
		{
			props.load(is);
		}
		// Each port is polled until a connect succeeds: up to 300 tries 100 ms apart, about 30 s,
		// and the test fails at once if the server process has died.
		for (String port : new String[] { props.getProperty("SERVER_PORT_1"), props.getProperty("SERVER_PORT_2") })
			for (int i = 0; ; i++)
			{
				assertTrue(server.isAlive() && i < 300, "stand-in server did not start");
				// The probe sends nothing and closes. The server's first readFully then hits end
				// of stream, and the IOException is dropped without an answer.
				try (Socket s = new Socket("127.0.0.1", Integer.parseInt(port)))
				{
					break;
				}
				catch (Exception ex)
				{
					Thread.sleep(100);
				}
			}
	}

	@AfterAll
	static void stopServer()
	{
		server.destroy();
	}

	@Test
	void registrationFetchesTheBarcode() throws Exception
	{
		MticManager mm = new MticManager();
		AckParam ap = mm.sendMticReg("01011110001", JUMIN, "SKT", "1234", COM, "A", DEV);
		assertEquals("00", ap.getResultcd());
		// The first registration of a phone finds no stored user, so RegYn is "N". The repeat
		// registration below finds one and gives "Y".
		assertEquals("N", ap.getRegYn());
		assertFalse(ap.getEnKey().isEmpty());
		// The server encrypts the barcode under the first 8 characters of the company code written
		// twice: "SYSAVEX00001" gives "SYSAVEX0SYSAVEX0". Decrypting it must yield the server's 16
		// random digits.
		assertTrue(mm.decryptBarcodeNum(ap.getEnBarcode(), "SYSAVEX0SYSAVEX0").matches("\\d{16}"));
		assertEquals("Y", mm.sendMticReg("01011110001", JUMIN, "SKT", "1234", COM, "A", DEV, "1").getRegYn());
	}

	@Test
	void smsAuthCodeRegistration() throws Exception
	{
		MticManager mm = new MticManager();
		assertEquals("00", mm.sendMticAuthCode("01011110002", JUMIN, "SKT", "A", COM).getResultcd());
		// The server line reads "SMS " + 11-digit phone + " " + code, which is 4 + 11 + 1 = 16
		// characters before the 4-digit code. The last matching line is used, in case the phone
		// was sent more than once.
		String code = Files.readAllLines(SERVER_OUT.toPath()).stream().filter(l -> l.startsWith("SMS 01011110002 ")).reduce((a, b) -> b).get().substring(16);
		// This picks a code that surely differs from the issued one, so the server refuses it with
		// "03".
		String wrong = code.equals("0000") ? "1111" : "0000";
		assertEquals("03", mm.sendMticReg("01011110002", JUMIN, "SKT", "1234", COM, "A", DEV, wrong, "1").getResultcd());
		AckParam ap = mm.sendMticReg("01011110002", JUMIN, "SKT", "1234", COM, "A", DEV, code, "1");
		assertEquals("00", ap.getResultcd());
		assertFalse(ap.getEnBarcode().isEmpty());
		// A three-digit SMS code is expected to raise this exception message rather than return a
		// result code.
		assertEquals("SmsAuth is Wrong.", assertThrows(Exception.class,
				() -> mm.sendMticReg("01011110002", JUMIN, "SKT", "1234", COM, "A", DEV, "123", "1")).getMessage());
		// "SYSAVEX" has 7 characters, while a full company code like COM has 12.
		assertEquals("ComCode is Short.", assertThrows(Exception.class,
				() -> mm.sendMticAuthCode("01011110002", JUMIN, "SKT", "A", "SYSAVEX")).getMessage());
	}

	@Test
	void swRegistration() throws Exception
	{
		AckParam ap = new MticManager().sendMticSwReg("01011110003", "SKT", "1234", COM, "W", "PC", "CI-0003");
		assertEquals("00", ap.getResultcd());
		assertFalse(ap.getEnBarcode().isEmpty());
	}

	@Test
	void zooMoneyRegistration() throws Exception
	{
		AckParam ap = new MticManager().sendMticZooMoneyReg("01011110004", JUMIN, "SKT", "1234", COM, "A", DEV, "CI-0004", "1");
		assertEquals("00", ap.getResultcd());
		assertFalse(ap.getEnBarcode().isEmpty());
	}

	@Test
	void barcodeWithTheRegisteredKey() throws Exception
	{
		// The key comes from one manager and is used by another, so the key works across
		// MticManager instances.
		String enKey = new MticManager().sendMticReg("01011110005", JUMIN, "SKT", "1234", COM, "A", DEV).getEnKey();
		MticManager mm = new MticManager();
		AckParam ap = mm.sendMticBarCode("01011110005", "SKT", enKey, COM);
		assertEquals("00", ap.getResultcd());
		// The server answers its 300000 limit minus this phone's charged ledger rows. The full
		// limit means the ledger holds no charged row for this phone.
		assertEquals("300000", ap.getLimit_amt());
		assertTrue(mm.decryptBarcodeNum(ap.getEnBarcode(), "SYSAVEX0SYSAVEX0").matches("\\d{16}"));
		assertEquals("00", mm.sendMticBarCode("01011110005", "SKT", enKey, COM, "GIFT").getResultcd());
		// A key that is neither the stored EnKey nor decryptable under the user's secret gives
		// "02".
		assertEquals("02", mm.sendMticBarCode("01011110005", "SKT", "nokey", COM).getResultcd());
	}

	@Test
	void changedPasswordGivesAWorkingKey() throws Exception
	{
		MticManager mm = new MticManager();
		String enKey = mm.sendMticReg("01011110006", JUMIN, "SKT", "1234", COM, "A", DEV).getEnKey();
		AckParam ap = mm.sendMticChangePwd("01011110006", "SKT", enKey, COM, "5678");
		assertEquals("00", ap.getResultcd());
		// The server re-encrypts the same secret under a key built from the new password, so the
		// EnKey changes. The new key then matches the stored one exactly.
		assertNotEquals(enKey, ap.getEnKey());
		assertEquals("00", mm.sendMticBarCode("01011110006", "SKT", ap.getEnKey(), COM).getResultcd());
	}

	@Test
	void tradeListOfThePhone() throws Exception
	{
		AckParam ap = new MticManager().sendMticTrade("01012345678", "SKT", COM);
		assertEquals("00", ap.getResultcd());
		// 300000 − 253000 = 47000 of charged ("C") rows are expected in the ledger for this phone.
		assertEquals("253000", ap.getLimit_amt());
		assertArrayEquals(new String[] { "20261201", "20261203", "20261205", "20261207" }, ap.getYmd());
		assertArrayEquals(new String[] { "결제", "결제", "취소", "환불" }, ap.getstatusNm());
		assertEquals("CU Yeoksam", ap.getBranchnm()[1]);
		// The client is expected to write the trade answer into the log file that FileMaker names.
		assertTrue(new String(Files.readAllBytes(new File(new FileMaker().getFileName()).toPath()))
				.contains("RESPONSE mode[3] Resultcd[00]"));
	}

	@Test
	void bankFlow() throws Exception
	{
		MticManager mm = new MticManager();
		AckParam ap = mm.sendMticBankReg("01011110008", "SKT", COM, "A", DEV, "MEMBER0001", "CI-0008");
		assertEquals("00", ap.getResultcd());
		assertEquals("N", ap.getBankYn());
		ap = mm.sendMticBankSerial("MEMBER0001", COM);
		assertEquals("00", ap.getResultcd());
		String serial = ap.getSerialNo();
		// Bank code "00088" is the first 5 characters. The server keeps the last 5 of the rest,
		// "123456789012", giving account "89012".
		String pi = "00088123456789012";
		ap = mm.sendMticBankAccount("MEMBER0001", COM, serial, "I", pi);
		assertEquals("00088", ap.getBankCd());
		assertEquals("89012", ap.getAccountNo());
		ap = mm.sendMticBankBarCode("MEMBER0001", COM, serial, pi);
		assertEquals("00", ap.getResultcd());
		assertTrue(ap.getBarcode().matches("\\d{20}"));
		// This serial surely differs from the one the server issued, so the barcode call must fail
		// with "04".
		String wrong = serial.equals("0000000000") ? "1111111111" : "0000000000";
		assertEquals("04", mm.sendMticBankBarCode("MEMBER0001", COM, wrong, pi).getResultcd());
		ap = mm.sendMticBankTrade("MEMBER0001", COM);
		// The bank trade answer is keyed by the member key: 300000 − 245100 = 54900 charged, over
		// 2 ledger rows for MEMBER0001.
		assertEquals("245100", ap.getLimit_amt());
		assertEquals("2", ap.getRequest_cnt());
		// Op code "D" clears the bank code, name, account and stored Pi.
		assertEquals("", mm.sendMticBankAccount("MEMBER0001", COM, serial, "D", pi).getAccountNo());
		// With the account cleared, the server refuses the barcode even though the serial and Pi
		// are right.
		assertEquals("04", mm.sendMticBankBarCode("MEMBER0001", COM, serial, pi).getResultcd());
	}

	@Test
	void etbsFlow() throws Exception
	{
		MticManager mm = new MticManager();
		assertEquals("00", mm.sendMticEtbsReg("01011110009", "SKT", COM, "A", DEV, "ETBS0001", "CI-0009", JUMIN, "홍길동").getResultcd());
		AckParam ap = mm.sendMticEtbsBarCode("ETBS0001", COM);
		assertEquals("00", ap.getResultcd());
		assertTrue(ap.getBarcode().matches("\\d{16}"));
		// No member was registered under this key, so the server answers "01".
		assertEquals("01", mm.sendMticEtbsBarCode("ETBS9999", COM).getResultcd());
	}

	@Test
	void emptyPhoneNumberIsRefusedBeforeConnecting() throws Exception
	{
		AckParam ap = new MticManager().sendMticTrade("", "SKT", COM);
		assertEquals(Common.INVALID_PHONENO, ap.getResultcd());
		// No answer was parsed, so the limit field stays unset.
		assertNull(ap.getLimit_amt());
	}
}
