/*
 * Builds MTIC request messages and exchanges them with a server over TCP, with one public method
 * per operation. Each operation first encrypts any sensitive inputs and stores a new AckParam in
 * the ap field. It then calls sendMticApi with a mode constant and a port read from FileMaker;
 * sendMticApi checks ap, sends ap.getSocketStr(mode), writes the reply back into ap and returns
 * it. When registration returns result code "00", it goes on to request a barcode, using the
 * password kept in the Pwd field. Because ap and Pwd are instance state, calls on one instance
 * must run one at a time.
 */
package kr.co.sysavex.mtic;

import java.io.IOException;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import kr.co.sysavex.crypto.AESFastCipher;
import kr.co.sysavex.net.URLCodec;

/**
 * MTIC 인터페이스 
 * 요청 전문을 만들어 송수신 API를 호출한다. 
 */
public class MticManager {
	/**
	 * Holds the request and response for the call in progress. Every public method replaces it,
	 * and sendMticApi both reads and updates it. Methods that ignore sendMticApi's return value
	 * still return this field.
	 */
	private AckParam ap;
	private String ServerIp = "";		// 암호화서버 프록시 IP
	private String SwitchIP = "";		// 스위치 IP
	private int serverPort = 0;			// 스위치연동 암호화서버 포트
	/**
	 * Password from the last registration that returned "00". setPwd sets it only after that
	 * result, and sendMticBarCodeForInner reads it to derive a decryption key, so it stays null
	 * until such a registration happens on this instance.
	 */
	private String Pwd = null;

	/**
	 * RTC 앱 최초 접속시 사용하는  API
	 *
	 */
	public AckParam sendMticReg(String PhoneNo, String JuminNo, String Commid, String Pwd, String ComCode, String AppOsGubn, String DeviceName) throws Exception {
		// Delegates with RegType "1"; the result is also left in the ap field.
		ap = sendMticReg(PhoneNo, JuminNo, Commid, Pwd, ComCode, AppOsGubn, DeviceName, "1");
		return ap;
	}

	/**
	 * RTC 앱 최초 접속시 사용하는  API
	 *
	 */
	public AckParam sendMticReg(String PhoneNo, String JuminNo, String Commid, String Pwd, String ComCode, String AppOsGubn, String DeviceName, String RegType) throws Exception {
		String encryptJuminNo ="";
		String encryptPwd = "";
		
			// The key is the first eight characters of ComCode written twice, e.g. "ABCDEFGHIJ"
			// gives "ABCDEFGHABCDEFGH", and the same string serves as the IV. A ComCode shorter
			// than eight characters makes substring throw before anything is sent.
			String aes_key_1 = ComCode.substring(0, 8) + ComCode.substring(0, 8);
			String aes_iv_1 = aes_key_1;
			// Each sensitive value goes through AESFastCipher.encrypt, then Base64 and then
			// URLCodec.encode, in that order. decryptBarcodeNum and makeEnReqInfo undo the same
			// chain in reverse.
			byte[] JuminNo_encrypt = AESFastCipher.encrypt(aes_key_1.getBytes(), aes_iv_1.getBytes(), JuminNo.getBytes());
			byte[] JuminNo_base64 = Base64.encode(JuminNo_encrypt);
			byte[] JuminNo_urlEncode = URLCodec.encode(JuminNo_base64);
			encryptJuminNo = new String(JuminNo_urlEncode);
			Debug.out("aes_key_1: [****]");
			
			String aes_key_2 = ComCode.substring(0, 8) + ComCode.substring(0, 8);
			String aes_iv_2 = aes_key_2;
			byte[] Pwd_encrypt = AESFastCipher.encrypt(aes_key_2.getBytes(), aes_iv_2.getBytes(), Pwd.getBytes());
			byte[] Pwd_base64 = Base64.encode(Pwd_encrypt);
			byte[] Pwd_urlEncode = URLCodec.encode(Pwd_base64);
			encryptPwd = new String(Pwd_urlEncode);
		
		// Same argument layout as the SMS overload, with an empty string in the position where
		// that overload passes SmsAuth.
		ap = new AckParam(PhoneNo, encryptJuminNo, Commid, encryptPwd, ComCode, AppOsGubn, "", DeviceName, "", RegType);
		FileMaker fm = new FileMaker();
		// Registration uses getServerPort, while barcode and trade requests use getServerPort2.
		// The FileMaker here only supplies the port and is closed straight after the call.
		ap = sendMticApi(Common.MODE_REG, fm.getServerPort());
		fm.close();

		Debug.out("ack.getResultcd() ["+ ap.getResultcd() +"]");
		Debug.out("ack.getResultmsg() ["+ ap.getResultmsg() +"]");
		Debug.out("*** ack.getEnKey() ["+ ap.getEnKey() +"] ***");
		Debug.out("ack.getRegYn() ["+ ap.getRegYn() +"]");
		// Only a "00" result continues into the barcode request. Any other result, including a
		// local error code set by sendMticApi, is returned as it is. The Pwd parameter, not the
		// field, is stored here.
		if(ap.getResultcd() != null && ap.getResultcd().equals("00")) {
			setPwd(Pwd);
			// The barcode call replaces ap, but sendMticBarCodeForInner copies EnKey and RegYn
			// from the registration reply into the new object, so the caller sees both results.
			ap = sendMticBarCodeForInner(PhoneNo, Commid, ap.getEnKey(), ComCode);
		}
		return ap;
	}

	/**
	 * RTC 앱 최초 접속시 사용하는  API
	 * 인증번호 수신 및 인증번호 확인 메소드
	 * SMS 인증 API로 작성
	 */
	public AckParam sendMticReg(String PhoneNo, String JuminNo, String Commid, String Pwd, String ComCode, String AppOsGubn, String DeviceName, String SmsAuth, String RegType) throws Exception {
		String encryptJuminNo ="";
		String encryptPwd = "";
		// The SMS code must be non-null and at least four characters long. For example, "123"
		// throws before any encryption or network call, and longer codes are passed on without
		// further checks.
		if(SmsAuth != null && SmsAuth.length() >=4) {

			String aes_key_1 = ComCode.substring(0, 8) + ComCode.substring(0, 8);
			String aes_iv_1 = aes_key_1;
			byte[] JuminNo_encrypt = AESFastCipher.encrypt(aes_key_1.getBytes(), aes_iv_1.getBytes(), JuminNo.getBytes());
			byte[] JuminNo_base64 = Base64.encode(JuminNo_encrypt);
			byte[] JuminNo_urlEncode = URLCodec.encode(JuminNo_base64);
			encryptJuminNo = new String(JuminNo_urlEncode);
			Debug.out("aes_key_1: [****]");

			String aes_key_2 = ComCode.substring(0, 8) + ComCode.substring(0, 8);
			String aes_iv_2 = aes_key_2;
			byte[] Pwd_encrypt = AESFastCipher.encrypt(aes_key_2.getBytes(), aes_iv_2.getBytes(), Pwd.getBytes());
			byte[] Pwd_base64 = Base64.encode(Pwd_encrypt);
			byte[] Pwd_urlEncode = URLCodec.encode(Pwd_base64);
			encryptPwd = new String(Pwd_urlEncode);

			// SmsAuth fills the seventh constructor argument, which the other registration methods
			// leave empty.
			ap = new AckParam(PhoneNo, encryptJuminNo, Commid, encryptPwd, ComCode, AppOsGubn, SmsAuth, DeviceName, "", RegType);
			FileMaker fm = new FileMaker();
			ap = sendMticApi(Common.MODE_REG, fm.getServerPort());
			fm.close();

			Debug.out("ack.getResultcd() ["+ ap.getResultcd() +"]");
			Debug.out("ack.getResultmsg() ["+ ap.getResultmsg() +"]");
			Debug.out("*** ack.getEnKey() ["+ ap.getEnKey() +"] ***");
			Debug.out("ack.getRegYn() ["+ ap.getRegYn() +"]");
			if(ap.getResultcd() != null && ap.getResultcd().equals("00")) {
				setPwd(Pwd);
				ap = sendMticBarCodeForInner(PhoneNo, Commid, ap.getEnKey(), ComCode);
			}
			return ap;
		} else {
			throw new Exception("SmsAuth is Wrong.");
		}
	}

	/**
	 * RTC SW (컴퓨터용) 최초 접속시 사용하는  API
	 *
	 */
	public AckParam sendMticSwReg(String PhoneNo, String Commid, String Pwd, String ComCode, String AppOsGubn, String DeviceName, String Ci) throws Exception {
		String encryptPwd = "";
		// PC registration encrypts only the password. The resident-number position is sent empty,
		// Ci is passed instead, and the mode is MODE_REG_SW.
		String aes_key_2 = ComCode.substring(0, 8) + ComCode.substring(0, 8);
		String aes_iv_2 = aes_key_2;
		byte[] Pwd_encrypt = AESFastCipher.encrypt(aes_key_2.getBytes(), aes_iv_2.getBytes(), Pwd.getBytes());
		byte[] Pwd_base64 = Base64.encode(Pwd_encrypt);
		byte[] Pwd_urlEncode = URLCodec.encode(Pwd_base64);
		encryptPwd = new String(Pwd_urlEncode);
		
		ap = new AckParam(PhoneNo, "", Commid, encryptPwd, ComCode, AppOsGubn, "", DeviceName, Ci);
		FileMaker fm = new FileMaker();
		ap = sendMticApi(Common.MODE_REG_SW, fm.getServerPort());
		fm.close();

		Debug.out("ack.getResultcd() ["+ ap.getResultcd() +"]");
		Debug.out("ack.getResultmsg() ["+ ap.getResultmsg() +"]");
		Debug.out("*** ack.getEnKey() ["+ ap.getEnKey() +"] ***");
		Debug.out("ack.getRegYn() ["+ ap.getRegYn() +"]");
		if(ap.getResultcd() != null && ap.getResultcd().equals("00")) {
			setPwd(Pwd);
			ap = sendMticBarCodeForInner(PhoneNo, Commid, ap.getEnKey(), ComCode);
		}
		return ap;
	}

	/**
	 * ZooMoney 앱 최초 접속시 사용하는  API
	 *
	 */
	public AckParam sendMticZooMoneyReg(String PhoneNo, String JuminNo, String Commid, String Pwd, String ComCode, String AppOsGubn, String DeviceName, String Ci, String RegType) throws Exception {
		String encryptJuminNo ="";
		String encryptPwd = "";

			String aes_key_1 = ComCode.substring(0, 8) + ComCode.substring(0, 8);
			String aes_iv_1 = aes_key_1;
			byte[] JuminNo_encrypt = AESFastCipher.encrypt(aes_key_1.getBytes(), aes_iv_1.getBytes(), JuminNo.getBytes());
			byte[] JuminNo_base64 = Base64.encode(JuminNo_encrypt);
			byte[] JuminNo_urlEncode = URLCodec.encode(JuminNo_base64);
			encryptJuminNo = new String(JuminNo_urlEncode);
			Debug.out("aes_key_1: [****]");

			String aes_key_2 = ComCode.substring(0, 8) + ComCode.substring(0, 8);
			String aes_iv_2 = aes_key_2;
			byte[] Pwd_encrypt = AESFastCipher.encrypt(aes_key_2.getBytes(), aes_iv_2.getBytes(), Pwd.getBytes());
			byte[] Pwd_base64 = Base64.encode(Pwd_encrypt);
			byte[] Pwd_urlEncode = URLCodec.encode(Pwd_base64);
			encryptPwd = new String(Pwd_urlEncode);

		// Unlike sendMticReg, this passes Ci alongside the encrypted resident number, but it uses
		// the same MODE_REG.
		ap = new AckParam(PhoneNo, encryptJuminNo, Commid, encryptPwd, ComCode, AppOsGubn, "", DeviceName, Ci, RegType);
		FileMaker fm = new FileMaker();
		ap = sendMticApi(Common.MODE_REG, fm.getServerPort());
		fm.close();

		Debug.out("ack.getResultcd() ["+ ap.getResultcd() +"]");
		Debug.out("ack.getResultmsg() ["+ ap.getResultmsg() +"]");
		Debug.out("*** ack.getEnKey() ["+ ap.getEnKey() +"] ***");
		Debug.out("ack.getRegYn() ["+ ap.getRegYn() +"]");
		if(ap.getResultcd() != null && ap.getResultcd().equals("00")) {
			setPwd(Pwd);
			ap = sendMticBarCodeForInner(PhoneNo, Commid, ap.getEnKey(), ComCode);
		}
		return ap;
	}

	/**
	 * E-tbs 계정 등록시 
	 *
	 */
	public AckParam sendMticEtbsReg(String PhoneNo, String CommId, String ComCode, String AppOsGubn, String DeviceName, String MemberKey, String Ci, String Social, String UserNm) throws Exception {
		// E-tbs registration sends every value unencrypted, and unlike the other registrations no
		// barcode request follows.
		ap = new AckParam(PhoneNo, CommId, ComCode, AppOsGubn, DeviceName, MemberKey, Ci, Social, UserNm, "", "", "");
		
		FileMaker fm = new FileMaker();
		ap = sendMticApi(Common.MODE_ETBS_REG, fm.getServerPort());
		fm.close();

		Debug.out("ack.getResultcd() ["+ ap.getResultcd() +"]");
		Debug.out("ack.getResultmsg() ["+ ap.getResultmsg() +"]");
		
		return ap;
	}

	/**
	 * E-tbs 바코드 생성 API
	 */
	public AckParam sendMticEtbsBarCode(String MemberKey, String ComCode) throws Exception {
		ap = new AckParam("", "", ComCode, "", "", MemberKey, "", "", "", "", "");
		FileMaker fm = new FileMaker();
		// Sent on the second port, like the other barcode requests.
		ap = sendMticApi(Common.MODE_ETBS_BARCODE, fm.getServerPort2());
		fm.close();

		Debug.out("ack.getResultcd() ["+ ap.getResultcd() +"]");
		Debug.out("ack.getResultmsg() ["+ ap.getResultmsg() +"]");
		Debug.out("ack.getEnBarcode() ["+ ap.getEnBarcode() +"]");
		Debug.out("ack.getValidSec() ["+ ap.getValidSec() +"]");
		// On "00", the encrypted barcode from the reply is decrypted with the same ComCode-derived
		// key used for registration inputs and stored back into ap through setBarcode.
		if(ap.getResultcd().equals("00")) {
			String barcode = decryptBarcodeNum(ap.getEnBarcode(), ComCode.substring(0, 8) + ComCode.substring(0, 8));
			ap.setBarcode(barcode);
		}
		
		return ap;
	}

	/**
	 * 보안키패드정보 -> 보안키패드 등록 
	 * 사용자 고객정보를 등록한다.
	 */
	public AckParam sendMticBankReg(String PhoneNo, String Commid, String ComCode, String AppOsGubn, String DeviceName, String MemberKey, String Ci) throws Exception {
		ap = new AckParam(PhoneNo, Commid, ComCode, AppOsGubn, DeviceName, MemberKey, Ci, "", "", "", "");
		FileMaker fm = new FileMaker();
		ap = sendMticApi(Common.MODE_BANK_REG, fm.getServerPort());
		fm.close();

		Debug.out("ack.getResultcd() ["+ ap.getResultcd() +"]");
		Debug.out("ack.getResultmsg() ["+ ap.getResultmsg() +"]");
		
		return ap;
	}
	
	/**
	 * 보안키패드번호 -> 일회용 보안키패드 번호 테이블을 생성하고 보안키패드 번호를 리턴한다.
	 */
	public AckParam sendMticBankSerial(String MemberKey, String ComCode) throws Exception {
		ap = new AckParam("", "", ComCode, "", "", MemberKey, "", "", "", "", "");
		FileMaker fm = new FileMaker();
		ap = sendMticApi(Common.MODE_BANK_SERIAL, fm.getServerPort());
		fm.close();

		Debug.out("ack.getResultcd() ["+ ap.getResultcd() +"]");
		Debug.out("ack.getResultmsg() ["+ ap.getResultmsg() +"]");
		
		return ap;
	}

	/**
	 * 계좌번호 리스트 
	 * 사용자의 등록된 계좌번호 정보를 리턴한다.
	 */
	public AckParam sendMticBankAccount(String MemberKey, String ComCode, String SerialNo, String OpCode, String Pi) throws Exception {
		ap = new AckParam("", "", ComCode, "", "", MemberKey, "", SerialNo, OpCode, Pi, "");
		FileMaker fm = new FileMaker();
		ap = sendMticApi(Common.MODE_BANK_ACCOUNT, fm.getServerPort());
		fm.close();

		Debug.out("ack.getResultcd() ["+ ap.getResultcd() +"]");
		Debug.out("ack.getResultmsg() ["+ ap.getResultmsg() +"]");
		
		return ap;
	}

	/**
	 * MTIC 바코드 요청
	 * 바코드정보 요청
	 * 
	 */
	public AckParam sendMticBankBarCode(String MemberKey, String ComCode, String SerialNo, String Pi) throws Exception {
		ap = new AckParam("", "", ComCode, "", "", MemberKey, "", SerialNo, "", Pi, "");
		FileMaker fm = new FileMaker();
		ap = sendMticApi(Common.MODE_BANK_BARCODE, fm.getServerPort());
		fm.close();

		Debug.out("ack.getResultcd() ["+ ap.getResultcd() +"]");
		Debug.out("ack.getResultmsg() ["+ ap.getResultmsg() +"]");
		
		return ap;
	}
	
	/**
	 * 결제 내역 등록
	 * 통신사 결제 내역을 전송한다.
	 * 
	 */
	public AckParam sendMticBankTrade(String MemberKey, String ComCode) throws IOException {
		// Trade requests use a two-argument AckParam and ignore sendMticApi's return value. The ap
		// field still holds the result because sendMticApi reassigns it.
		ap = new AckParam(MemberKey, ComCode);
		FileMaker fm = new FileMaker();
		sendMticApi(Common.MODE_BANK_TRADE, fm.getServerPort2());
		fm.close();

		return ap;
	}
	
	/**
	 * MTIC 바코드 요청
	 * 신규 사용자가 아닌 등록된 사용자가 MTIC서버에 다시 접속시 사용하는 API => 바코드를 발급해 옴
	 */
	protected AckParam sendMticBarCodeForInner(String _PhoneNo, String Commid, String _EncryptedKey, String ComCode) throws Exception {
		Debug.out("sendMticBarCodeForInner --0"+ _PhoneNo);
		Debug.out("sendMticBarCodeForInner --1"+ Commid);
		Debug.out("sendMticBarCodeForInner --2"+ _EncryptedKey);
		Debug.out("sendMticBarCodeForInner --3"+ ComCode);
		// Derives the request token from the registration reply's EnKey and the stored password.
		// This must happen before ap is replaced below.
		String EncryptedData = makeEnReqInfo(_EncryptedKey, getPwd(), _PhoneNo);
		// EnKey and RegYn are saved here because the new AckParam two lines down discards the
		// registration reply.
		String tempEnKey = ap.getEnKey();
		String tempRegYn = ap.getRegYn();
		Debug.out("sendMticBarCode --1");
		ap = new AckParam(_PhoneNo, Commid, EncryptedData, ComCode);
		Debug.out("sendMticBarCode --2");
		FileMaker fm = new FileMaker();
		Debug.out("sendMticBarCode --3");
		// The return value is not assigned; sendMticApi updates the ap field, and that field is
		// what gets returned.
		sendMticApi(Common.MODE_BARCODE, fm.getServerPort2());
		fm.close();
		Debug.out("sendMticBarCode --4 ["+ ap.getEnBarcode() +"]");
		ap.setEnKey(tempEnKey);
		ap.setRegYn(tempRegYn);
		Debug.out("sendMticBarCode --55 ["+ ap.getEnBarcode() +"]");
		return ap;
	}
	
	/**
	 * MTIC 바코드 요청
	 * 신규 사용자가 아닌 등록된 사용자가 MTIC서버에 다시 접속시 사용하는 API
	 */
	public AckParam sendMticBarCode(String _PhoneNo, String Commid, String _EncryptedKey, String ComCode) throws Exception {
		
		Debug.out("sendMticBarCode --11");
		// _EncryptedKey goes straight into the request, whereas sendMticBarCodeForInner first
		// turns it into a token with makeEnReqInfo. Callers of this overload therefore supply an
		// already prepared value.
		ap = new AckParam(_PhoneNo, Commid, _EncryptedKey, ComCode);
		Debug.out("sendMticBarCode --22");
		FileMaker fm = new FileMaker();
		Debug.out("sendMticBarCode --33 ap.getEnBarcode()"+ ap.getEnBarcode());
		sendMticApi(Common.MODE_BARCODE, fm.getServerPort2());
		fm.close();
		Debug.out("sendMticBarCode --44-1 ["+ ap.getEnBarcode() +"]");
		Debug.out("sendMticBarCode --45-2 ");
		return ap;
	}
	
	/**
	 * MTIC 바코드 요청
	 * 신규 사용자가 아닌 등록된 사용자가 MTIC서버에 다시 접속시 사용하는 API
	 */
	public AckParam sendMticBarCode(String _PhoneNo, String Commid, String _EncryptedKey, String ComCode, String barcodeNm) throws Exception {
		// The extra barcodeNm and false arguments select a different AckParam constructor;
		// otherwise the flow matches the four-argument overload.
		ap = new AckParam(_PhoneNo, Commid, _EncryptedKey, ComCode, barcodeNm, false);
		FileMaker fm = new FileMaker();
		sendMticApi(Common.MODE_BARCODE, fm.getServerPort2());
		fm.close();
		return ap;
	}
	
	/**
	 * 인증번호(토큰) 생성 API
	 *
	 * @param String PhoneNo
	 * @param String JuminNo
	 * @param String Commid
	 * @param String AppOsGubn
	 * @param String ComCode
	 *
	 */
	public AckParam sendMticAuthCode(String PhoneNo, String JuminNo, String Commid, String AppOsGubn, String ComCode) throws Exception {
		String encryptJuminNo = "";
		// Only this method checks the ComCode length before calling substring(0, 8). A null or
		// shorter ComCode throws "ComCode is Short." without contacting the server.
		if( ComCode != null && ComCode.length() >= 8 ) {
			String aes_key = ComCode.substring(0, 8) + ComCode.substring(0, 8);
			String aes_iv = aes_key;
			byte[] JuminNo_encrypt = AESFastCipher.encrypt(aes_key.getBytes(), aes_iv.getBytes(), JuminNo.getBytes());
			byte[] JuminNo_base64 = Base64.encode(JuminNo_encrypt);
			byte[] JuminNo_urlEncode = URLCodec.encode(JuminNo_base64);
			encryptJuminNo = new String(JuminNo_urlEncode);
			
			// The trailing null fills the last constructor argument; this mode sends no password.
			ap = new AckParam(PhoneNo, encryptJuminNo, Commid, AppOsGubn, ComCode, null);
			FileMaker fm = new FileMaker();
			ap = sendMticApi(Common.MODE_AUTH_CODE, fm.getServerPort());
			fm.close();
	
			Debug.out("ack.getResultcd() ["+ ap.getResultcd() +"]");
			Debug.out("ack.getResultmsg() ["+ ap.getResultmsg() +"]");
		} else {
			throw new Exception("ComCode is Short.");
		}

		return ap;
	}
	
	/**
	 * 바코드 번호 복호화
	 */
	protected String decryptBarcodeNum(String encryptedBarcode, String encKey) throws Exception {
		byte[] bar_decrypt = null;
		Debug.out("decryptBarcodeNum() encryptedBarcode["+ encryptedBarcode +"]");
		Debug.out("decryptBarcodeNum() encKey[****]");
		try {
			// Reverses the request encoding: URLCodec.decode, then Base64.decode, then decryption
			// with encKey as both key and IV. Any failure is logged and rethrown unchanged.
			byte[] barcode_urlDe = URLCodec.decode( encryptedBarcode.getBytes() );
			byte[] barcode_base64 = Base64.decode(barcode_urlDe);
			bar_decrypt = AESFastCipher.decrypt(encKey.getBytes(), encKey.getBytes(), barcode_base64);
			Debug.out("ENC BARCODE-2[" + new String(bar_decrypt) + "]");
		} catch (Exception e) {
			Debug.err("[ERR] decryptBarcodeNum()"+ e.toString());
			throw e;
		}

		// The bytes are turned into a String with the platform default charset, matching the
		// getBytes calls used when encoding.
		return new String(bar_decrypt);
	}
	
	/**
	 * Builds the token for a barcode request. It decrypts _encryptedData with a key made from the
	 * password, then uses the trimmed plaintext as key and IV to encrypt the phone number followed
	 * by the current time, encoding the result the same way as the registration inputs.
	 */
	private String makeEnReqInfo(String _encryptedData, String Pwd, String _PhoneNo) throws Exception {
		String EnReqInfo_New = null;
		try {
			// The key is the password repeated four times, e.g. a four-character password gives a
			// sixteen-character key, and the IV is the same string.
			String aes_key_1 = Pwd + Pwd + Pwd + Pwd;
			String aes_iv_1 = aes_key_1;
	
Debug.out("makeEnReqInfo --0 URLCodec.decode:"+ _encryptedData);			
			byte[] new_urlDe = URLCodec.decode(_encryptedData.getBytes());
			byte[] data_base64 = Base64.decode(new_urlDe);
			Debug.out("makeEnReqInfo --1");
			byte[] data_decrypt = AESFastCipher.decrypt(aes_key_1.getBytes(), aes_iv_1.getBytes(), data_base64);
			Debug.out("makeEnReqInfo --2[" + (Hex.encode(data_decrypt).length > 0 ? "****" : ""));
			// String.trim removes leading and trailing characters up to U+0020 from the decrypted
			// value before it becomes both key and IV below.
			byte[] data_decrypt2 = (new String(data_decrypt).trim()).getBytes();
			// The plaintext is the phone number immediately followed by AckParam.getCurrentTime(),
			// so the token depends on when the call is made.
			String data2 = _PhoneNo + AckParam.getCurrentTime();
			Debug.out("makeEnReqInfo##10 --3 data2["+ data2 +"]");
			Debug.out("makeEnReqInfo##11 --3 data_decrypt2[****]");
			Debug.out("makeEnReqInfo##12 --3 data_decrypt3[****]");
			byte[] Pwd_encrypt = AESFastCipher.encrypt(data_decrypt2, data_decrypt2, data2.getBytes());
			Debug.out("makeEnReqInfo##2 --4");
			byte[] Pwd_base64 = Base64.encode(Pwd_encrypt);
			Debug.out("makeEnReqInfo##3 --5");
			byte[] Pwd_urlEncode = URLCodec.encode(Pwd_base64);
			EnReqInfo_New = new String(Pwd_urlEncode);
		} catch (Exception e) {
			Debug.err("[ERR] makeEnReqInfo"+ e.toString());
			throw e;
		}
		return EnReqInfo_New;
	}
	
	
	/**
	 * 결제내역 등록 
	 * 통신사 결제 내역을 전송한다.
	 */
	public AckParam sendMticTrade(String PhoneNo, String Commid, String ComCode) throws IOException {
		ap = new AckParam(PhoneNo, Commid, ComCode);
		FileMaker fm = new FileMaker();
		// The result is read from the ap field because the return value of sendMticApi is not
		// assigned.
		sendMticApi(Common.MODE_TRADE, fm.getServerPort2());
		fm.close();

		return ap;
	}
	
	/**
	 * MTIC 패스워드 변경 API
	 *
	 */
	public AckParam sendMticChangePwd(String PhoneNo, String Commid, String EnReqInfo, String _ComCode, String _NewPwd) throws IOException {
		String encryptPwd = "";
		// The new password is encrypted with the ComCode-derived key, as at registration. The Pwd
		// field is not updated here.
		String aes_key_2 = _ComCode.substring(0, 8) + _ComCode.substring(0, 8);
		String aes_iv_2 = aes_key_2;
		byte[] Pwd_encrypt = AESFastCipher.encrypt(aes_key_2.getBytes(), aes_iv_2.getBytes(), _NewPwd.getBytes());
		byte[] Pwd_base64 = Base64.encode(Pwd_encrypt);
		byte[] Pwd_urlEncode = URLCodec.encode(Pwd_base64);
		encryptPwd = new String(Pwd_urlEncode);
		
		ap = new AckParam(PhoneNo, Commid, _ComCode, encryptPwd, EnReqInfo);
		FileMaker fm = new FileMaker();
		// Password change goes to getServerPort, and the result is taken from the ap field.
		sendMticApi(Common.MODE_CHANGEPWD, fm.getServerPort());
		fm.close();
		return ap;
	}
	
	private String getPwd() {
		return Pwd;
	}
	private void setPwd(String _Pwd) {
		Pwd = _Pwd;
	}
	
	/**
	 * Tcp Socket 통신 
	 * FileMaker에서 구한 서버 IP, Port에 접속하여 패킷을 송수신한다. 
	 */
	private AckParam sendMticApi(int mode, int _serverPort) throws IOException {
		// This FileMaker is separate from the caller's. It supplies the server IP, the switch IP
		// and its own status, and it receives the log lines written below.
		FileMaker fm = new FileMaker();
		fm.writeln("<=====================================>");
		fm.writeln("iNFO : MTIC - sendMticApi ============> mode:"+ mode);
		
		// If FileMaker reports a status other than RTN_OK, its code and message are copied into ap
		// and nothing is sent.
		if (!fm.getResultcd().equals(Common.RTN_OK)) {
			ap.setResultcd(fm.getResultcd());
			ap.setResultmsg(fm.getResultmsg());
			fm.writeln("Error : ErrCode["+ fm.getResultcd() +"]" + "ErrMsg["+ fm.getResultmsg() +"]");
			fm.close(); 
			return ap;
		}
		
		fm.writeln("iNFO : MTIC - SEND DATA ============>");
		
		// The connection targets are stored in fields, overwriting those of any earlier call.
		ServerIp = fm.getServerIp();
		serverPort = _serverPort;
		SwitchIP = fm.getSwitchIp();
		PacketInspect pi = new PacketInspect();
		// PacketInspect checks ap for the mode and may replace it. A result other than RTN_OK
		// stops here with no socket opened, and ap carries that result.
		ap = pi.checkRequest(mode, ap);
		if (!ap.getResultcd().equals(Common.RTN_OK)) {
			fm.close(); 
			return ap;
		}
		pi.writeClientLog(mode, ap);
		
		ConnectSocket cs = new ConnectSocket();
		// Both the server IP and the switch IP are passed; the error log below labels them main
		// and DR.
		cs.Connect(ServerIp, SwitchIP, serverPort);
		fm.writeln("INFO : MTIC - ServerIp["+ ServerIp +"] SwitchIP ["+ SwitchIP+"] serverPort[" + serverPort);
		
		// Each failing step sets a message with its own code (9902 for connect, 9903 for send,
		// 9904 for receive) and closes both FileMaker and the socket before returning.
		if (!cs.getResultcd().equals(Common.RTN_OK)) {
			ap.setResultcd(cs.getResultcd());
			ap.setResultmsg("[9902]\ud1b5\uc2e0 \uc624\ub958\uc785\ub2c8\ub2e4.");
			fm.writeln("Error : ErrCode["+ cs.getResultcd() +"] 메인 ["+ ServerIp +"] DR["+ SwitchIP+":"+ serverPort + "] 접속오류");
			fm.close(); cs.close(); 
			return ap;
		}
		
		try {
			// The request text comes from ap.getSocketStr(mode), so ap must already hold every
			// field the mode needs.
			cs.setSocket(ap.getSocketStr(mode));
		} catch (Exception ex) {
			ap.setResultcd(Common.ERR_SEND);
			ap.setResultmsg("[9903]\ud1b5\uc2e0 \uc624\ub958\uc785\ub2c8\ub2e4.");
			fm.writeln("Error : ErrCode["+ ap.getResultcd() +"] PACKET SEND EXCEPTION - "+ ex.toString());
			fm.close(); cs.close(); 
			return ap;
		}

		// A send can fail either by exception or by a non-OK socket status, so both are checked.
		if (!cs.getResultcd().equals(Common.RTN_OK)) {
			ap.setResultcd(cs.getResultcd());
			ap.setResultmsg("[9903]\ud1b5\uc2e0 \uc624\ub958\uc785\ub2c8\ub2e4.");
			fm.writeln("Error : ErrCode["+ cs.getResultcd() +"] PACKET SEND TCP/IP SOCKET 통신 오류");
			fm.close(); cs.close(); 
			return ap;
		}
		
		try {
			cs.getSocket();
		} catch (Exception ex) {
			ap.setResultcd(Common.ERR_RECV);
			ap.setResultmsg("[9904]\ud1b5\uc2e0 \uc624\ub958\uc785\ub2c8\ub2e4.");
			fm.writeln("Error : ErrCode["+ ap.getResultcd() +"] PACKET RECV EXCEPTION - "+ ex.toString());
			fm.close(); cs.close(); 
			return ap;
		}
		// A receive that returns without an exception can still carry an error status; the raw
		// reply and its byte length are logged for that case.
		if (!cs.getResultcd().equals(Common.RTN_OK)) {
			ap.setResultcd(cs.getResultcd());
			ap.setResultmsg("[9904]\ud1b5\uc2e0 \uc624\ub958\uc785\ub2c8\ub2e4.");
			fm.writeln("Error : 1 Result Length = "+ cs.getResult().getBytes().length);
			fm.writeln("Error : 1 Result ["+ cs.getResult() +"]");
			fm.writeln("Error : ErrCode["+ cs.getResultcd() +"] PACKET RECV 통신 오류");
			fm.close(); cs.close(); 
			return ap;
		}
		
		// The reply is parsed into ap for this mode, and the socket and log are closed before the
		// server-side log entry is written.
		ap.setSocketStr(mode, cs.getResult());
		cs.close();
		fm.close();

		pi.writeServerLog(mode, ap);
		return ap;
	}
	
	/**
	 * return version
	 */
	public static String getVersion() {
		return "MticLib 1.0.4 (2011-10-12)";
	}
	
}
