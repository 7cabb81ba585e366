/*
 * Models one request/response exchange of a fixed-width text message protocol, keyed by an int
 * mode that picks a two-letter message code. A caller first builds an instance with the
 * constructor for the operation, which fills just the request fields that operation sends. It then
 * calls getSocketStr(mode), which lays those fields out at fixed widths behind the code and a
 * four-character body length, with a 108-space prefix for some codes. The reply string goes to
 * setSocketStr(mode, Str), which walks it by byte offset, fills the result code and message for
 * every mode and then the mode's own fields, and returns Common.RTN_OK or Common.RTN_ERR. Callers
 * then read the parsed values through the getters; trade-history replies land in parallel arrays,
 * with a readable breakdown per record built by makePrdtDetail.
 */
package kr.co.sysavex.mtic;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Serializable, so an instance carries its request fields and parsed results, including the
 * String[] history arrays, as one unit.
 */
public class AckParam implements Serializable
{
	private String PhoneNo;                       //가입자 전화번호
	private String JuminNo;                       //주민번호
	private String Commid;                        //통신사
	private String Pwd;                           //비밀번호
	private String ComCode;                       //가맹점코드
	private String BarcodeNm;                     //바코드명
	private String AppOsGubn;
	private String DeviceNm;
	private String SmsAuth;
	private String Ci;
	private String RegType;
	private String MemberKey;
	private String SerialNo;
	private String OpCode;
	private String Pi;

	/**
	 * Among replies, only the MC branch of setSocketStr assigns this.
	 */
	private String KGW_ApprNo;

	private String Barcode;                       //바코드
	private String UserNm;
	private String Resultcd;                      //결과코드
	private String Resultmsg;                     //결과메세지

	/**
	 * Assigned from A1, W1 and P1 replies.
	 */
	private String EnKey;
	private String RegYn;
	private String BankYn;
	private String BankCd;
	private String BankNm;
	private String AccountNo;

	private String EnReqInfo;                     //보낼 RouteInfo 값
	private String EnBarcode;
	private String Limit_amt;                     //거래한도
	private String ValidSec;                      //유효시간
	private String PasswdCnt;
	private String NewPwd;
	private String Request_cnt;                   //거래내역 수
	/**
	 * Ymd through PrdtDetail are parallel arrays: index i of each describes the same history
	 * record. setSocketStr allocates all of them with the record count for T1 and T3 replies, and
	 * they are null before that.
	 */
	private String[] Ymd;                         //거래날짜
	private String[] Prdtprice;                   //거래금액
	private String[] Branchnm;                    //결제매장명
	private String[] status;                      // C:결제, D:취소, R:환불
	/**
	 * Filled from status by setSocketStr; an entry stays null when the status is none of C, D or
	 * R.
	 */
	private String[] statusNm;                    // 결제, 취소, 환불
	
	private String[] EventGubn;
	private String[] Eventprice;
	/**
	 * Holds makePrdtDetail's text per record, which is an empty string when the record has no
	 * event discount or its numbers fail to parse.
	 */
	private String[] PrdtDetail;

	private String SocketStr;                     // 전문내용
	/**
	 * Set by getSocketStr to CommonUtil.strLength of the message body alone, not counting any
	 * prefix, code or length field.
	 */
	private int SocketStrLength;                  // 길이
	private String CipherKey;                     //치퍼키

	/**
	 * Starts request fields and most result fields at empty strings and the history arrays at
	 * null; EnKey, RegYn, BankYn, BankCd, BankNm, AccountNo and CipherKey are not assigned here
	 * and so start as null.
	 */
	public AckParam()
	{
		PhoneNo = "";
		JuminNo = "";
		Commid = "";
		Pwd = "";
		ComCode = "";
		AppOsGubn = "";
		DeviceNm = "";
		SmsAuth = "";
		Ci = "";
		RegType = "";
		MemberKey = "";
		SerialNo = "";
		OpCode = "";
		Pi = "";
		KGW_ApprNo = "";
		Barcode = "";
		BarcodeNm = "";
		UserNm = "";

		Resultcd = "";
		Resultmsg = "";

		EnReqInfo = "";
		EnBarcode = "";
		Limit_amt = "";
		ValidSec = "";
		PasswdCnt = "";
		NewPwd = "";
		Request_cnt = "";
		Ymd = null;
		Prdtprice = null;
		Branchnm = null;
		status = null;
		statusNm = null;
		
		EventGubn = null;
		Eventprice = null;
		PrdtDetail = null;

		SocketStr = "";
		SocketStrLength = 0;
	}

	/**
	 * AckParam 인증회원 (mode=1)
	 * @param phoneNo
	 * @param JuminNo 
	 * @param Commid 
	 * @param Pwd 	
	 * @param ComCode		가맹점코드
	 * @param AppOsGubn 
	 * @param SmsAuth
	 * @param DeviceNm
	 * @param Ci 
	 * @param RegType
	 */
	protected AckParam(String phoneNo, String JuminNo, String Commid, 
			String Pwd, String ComCode, String AppOsGubn,
			String SmsAuth, String DeviceNm, String Ci, String RegType )
	{
		// Each argument is passed through CommonUtil.nullChk and then trimmed. Fields this
		// constructor does not assign, such as MemberKey and UserNm, stay null instead of empty;
		// the A1 layout in getSocketStr reads only the ten fields set here.
		this.PhoneNo = CommonUtil.nullChk(phoneNo).trim();
		this.JuminNo = CommonUtil.nullChk(JuminNo).trim();
		this.Commid = CommonUtil.nullChk(Commid).trim();
		this.Pwd = CommonUtil.nullChk(Pwd).trim();

		this.ComCode = CommonUtil.nullChk(ComCode).trim();
		this.AppOsGubn = CommonUtil.nullChk(AppOsGubn).trim();
		this.SmsAuth = CommonUtil.nullChk(SmsAuth).trim();
		this.DeviceNm = CommonUtil.nullChk(DeviceNm).trim();
		this.Ci = CommonUtil.nullChk(Ci).trim();
		this.RegType = CommonUtil.nullChk(RegType).trim();
	}  



	/**
	 * AckParam 카드 재발급신청 (mode=6)
	 * @param phoneNo
	 * @param JuminNo 
	 * @param Commid 
	 * @param Pwd 	
	 * @param ComCode		가맹점코드
	 * @param AppOsGubn 
	 * @param SmsAuth
	 * @param DeviceNm
	 * @param Ci 
	 */
	protected AckParam(String phoneNo, String JuminNo, String Commid, 
			String Pwd, String ComCode, String AppOsGubn,
			String SmsAuth, String DeviceNm, String Ci)	
	{ 
		// Same assignments as the mode-1 constructor except RegType, which stays null; the W1
		// layout in getSocketStr reads only these nine fields.
		this.PhoneNo = CommonUtil.nullChk(phoneNo).trim();
		this.JuminNo = CommonUtil.nullChk(JuminNo).trim();
		this.Commid = CommonUtil.nullChk(Commid).trim();
		this.Pwd = CommonUtil.nullChk(Pwd).trim();

		this.ComCode = CommonUtil.nullChk(ComCode).trim();
		this.AppOsGubn = CommonUtil.nullChk(AppOsGubn).trim();
		this.SmsAuth = CommonUtil.nullChk(SmsAuth).trim();
		this.DeviceNm = CommonUtil.nullChk(DeviceNm).trim();
		this.Ci = CommonUtil.nullChk(Ci).trim();
	}  

	/**
	 * 상품권 충전등록/충전조회용 파라미터 (mode=9, mode=10)
	 * @param PhoneNo
	 * @param Commid 
	 * @param ComCode		가맹점코드
	 * @param AppOsGubn 
	 * @param DeviceNm
	 * @param MemberKey
	 * @param Ci
	 * @param SerialNo
	 * @param OpCode
	 * @param Pi
	 */
	protected AckParam(String PhoneNo, String Commid, String ComCode, String AppOsGubn, String DeviceNm, 
			String MemberKey, String Ci, String SerialNo, String OpCode, String Pi, String reservedParam)	
	{
		// Sets every field the ME layout reads, and MG reads the same minus OpCode. Pi is the one
		// field getSocketStr sizes by its own length, so it must be non-null when either message
		// is built, which holds once this constructor returns. reservedParam is not assigned;
		// without it this list would be ten Strings, the same signature as the mode-1 constructor.
		this.PhoneNo = CommonUtil.nullChk(PhoneNo).trim();
		this.Commid = CommonUtil.nullChk(Commid).trim();
		this.ComCode = CommonUtil.nullChk(ComCode).trim();
		this.AppOsGubn = CommonUtil.nullChk(AppOsGubn).trim();
		this.DeviceNm = CommonUtil.nullChk(DeviceNm).trim();

		this.MemberKey = CommonUtil.nullChk(MemberKey).trim();
		this.Ci = CommonUtil.nullChk(Ci).trim();
		this.SerialNo = CommonUtil.nullChk(SerialNo).trim();
		this.OpCode = CommonUtil.nullChk(OpCode).trim();
		this.Pi = CommonUtil.nullChk(Pi).trim();        
	} 

	/**
	 * 상품권 충전신청 (mode=12, A7)
	 * @param PhoneNo
	 * @param Commid 
	 * @param ComCode		가맹점코드
	 * @param AppOsGubn 
	 * @param DeviceNm
	 * @param MemberKey
	 * @param Ci
	 * @param JuminNo
	 * @param UserNm
	 */
	protected AckParam(String PhoneNo, 
			String Commid, 
			String ComCode, 
			String AppOsGubn, 
			String DeviceNm, 
			String MemberKey, 
			String Ci, 
			String JuminNo, 
			String UserNm,
			String dummy1,
			String dummy2,
			String dummy3 )	
	{
		// Fills the nine fields of the A7 layout, where JuminNo goes out 13 wide and Ci 128 wide,
		// against 64 and 88 in A1 and W1. The three dummy arguments are not assigned; without them
		// the nine-String list would clash with the mode-6 constructor.
		this.PhoneNo = CommonUtil.nullChk(PhoneNo).trim();
		this.Commid = CommonUtil.nullChk(Commid).trim();
		this.ComCode = CommonUtil.nullChk(ComCode).trim();
		this.AppOsGubn = CommonUtil.nullChk(AppOsGubn).trim();
		this.DeviceNm = CommonUtil.nullChk(DeviceNm).trim();

		this.MemberKey = CommonUtil.nullChk(MemberKey).trim();
		this.Ci = CommonUtil.nullChk(Ci).trim();
		this.JuminNo = CommonUtil.nullChk(JuminNo).trim();
		this.UserNm = CommonUtil.nullChk(UserNm).trim();
	} 
	
	/**
	 * 회원고유키 검증 (mode=13, B5)
	 * @param MemberKey	
	 * @param ComCode		가맹점코드
	 */
	protected AckParam(String MemberKey, String ComCode)	
	{ 
		// Only MemberKey and ComCode are set, which is all the B5 layout reads; the MC and T3
		// layouts read the same two fields, so an instance built here also fits those modes.
		this.MemberKey = CommonUtil.nullChk(MemberKey).trim();   
		this.ComCode = CommonUtil.nullChk(ComCode).trim();        
	} 

	/**
	 * AckParam 이용내역 (mode=5)
	 */
	protected AckParam(String phoneNo, String JuminNo, String Commid, 
			String AppOsGubn, String ComCode, String reservedParam)
	{
		// Fills the five S1 fields. The order differs from the mode-1 constructor: AppOsGubn comes
		// before ComCode here. reservedParam is not assigned; without it the list would be five
		// Strings, the same as the mode-4 constructor.
		this.PhoneNo = CommonUtil.nullChk(phoneNo).trim();
		this.JuminNo = CommonUtil.nullChk(JuminNo).trim();
		this.Commid = CommonUtil.nullChk(Commid).trim();
		this.AppOsGubn = CommonUtil.nullChk(AppOsGubn).trim();
		this.ComCode = CommonUtil.nullChk(ComCode).trim();
	}

	/**
	 * AckParam Barcode 조회 (mode=2)
	 * @param phoneNo
	 * @param Commid
	 * @param EnReqInfo  RouteInfo
	 * @param ComCode		가맹점코드       
	 */
	protected AckParam(String phoneNo, String Commid, String EnReqInfo, String ComCode)
	{
		// BarcodeNm, the last field of the B1 layout, is assigned only by the six-argument
		// overload that follows.
		this.PhoneNo = CommonUtil.nullChk(phoneNo).trim();
		this.Commid = CommonUtil.nullChk(Commid).trim();

		this.EnReqInfo = CommonUtil.nullChk(EnReqInfo).trim();
		this.ComCode = CommonUtil.nullChk(ComCode).trim();
	}

	/**
	 * AckParam Barcode 조회 (mode=2)
	 * @param phoneNo
	 * @param Commid
	 * @param EnReqInfo  RouteInfo
	 * @param ComCode		가맹점코드       
	 * @param barcodeNm
	 */
	protected AckParam(String phoneNo, String Commid, String EnReqInfo, String ComCode, String barcodeNm, boolean reserved)
	{
		// Same as the four-argument B1 constructor plus BarcodeNm. The boolean is not assigned; it
		// keeps this list distinct from the five-String mode-4 constructor.
		this.PhoneNo = CommonUtil.nullChk(phoneNo).trim();
		this.Commid = CommonUtil.nullChk(Commid).trim();

		this.EnReqInfo = CommonUtil.nullChk(EnReqInfo).trim();
		this.ComCode = CommonUtil.nullChk(ComCode).trim();

		this.BarcodeNm = CommonUtil.nullChk(barcodeNm).trim();
	}

	/**
	 * AckParam 비번 변경 (mode=4)
	 * @param phoneNo
	 * @param Commid	
	 * @param ComCode		가맹점코드
	 * @param NewPwd 	신규번호
	 * @param EnReqInfo  RouteInfo
	 */
	protected AckParam(String phoneNo, String Commid, String ComCode, String NewPwd, String EnReqInfo)
	{
		// Order here is phoneNo, Commid, ComCode, NewPwd, EnReqInfo, whereas the mode-2
		// constructors take EnReqInfo before ComCode; since all are Strings, a swapped call still
		// compiles.
		this.PhoneNo = CommonUtil.nullChk(phoneNo).trim();
		this.Commid = CommonUtil.nullChk(Commid).trim();
		this.ComCode = CommonUtil.nullChk(ComCode).trim();

		this.NewPwd = CommonUtil.nullChk(NewPwd).trim();
		this.EnReqInfo = CommonUtil.nullChk(EnReqInfo).trim();
	}

	/**
	 * AckParam 잔액조회 (mode=3)
	 * @param phoneNo
	 * @param Commid	
	 * @param ComCode		가맹점코드
	 */
	protected AckParam(String phoneNo, String Commid, String ComCode)
	{
		// Sets exactly the three fields of the T1 layout.
		this.PhoneNo = CommonUtil.nullChk(phoneNo).trim();
		this.Commid = CommonUtil.nullChk(Commid).trim();
		this.ComCode = CommonUtil.nullChk(ComCode).trim();
	}

	public String getCipherKey() {
		return CipherKey;
	}

	public String getPhoneNo()
	{
		return PhoneNo;
	}

	public String getJuminNo()
	{
		return JuminNo;
	}

	public String getCommid()
	{
		return Commid;
	}

	public String getPwd()
	{
		return Pwd;
	}

	public String getComCode()
	{
		return ComCode;
	}

	public String getAppOsGubn()
	{
		return AppOsGubn;
	}

	public String getDeviceNm()
	{
		return DeviceNm;
	}    

	public String getSmsAuth()
	{
		return SmsAuth;
	}

	public String getCi()
	{
		return Ci;
	}

	public String getRegType()
	{
		return RegType;
	}

	public String getMemberKey()
	{
		return MemberKey;
	}

	public String getSerialNo()
	{
		return SerialNo;
	}

	public String getOpCode()
	{
		return OpCode;
	}

	public String getPi()
	{
		return Pi;
	}

	public String getKGW_ApprNo()
	{
		return KGW_ApprNo;
	}    

	public String getBarcode() {
		return Barcode;
	}

	public String getBarcodeNm() {
		return BarcodeNm;
	}

	public String getResultcd() {
		return Resultcd;
	}

	public String getResultmsg() {
		return Resultmsg;
	}

	public String getEnKey() {
		return EnKey;
	}

	public String getRegYn() {
		return RegYn;
	}

	public String getBankYn() {
		return BankYn;
	}

	public String getBankCd() {
		return BankCd;
	}

	public String getBankNm() {
		return BankNm;
	}

	public String getAccountNo() {
		return AccountNo;
	}

	public String getEnReqInfo() {
		return EnReqInfo;
	}

	public String getEnBarcode() {
		return EnBarcode;
	}

	public String getLimit_amt() {
		return Limit_amt;
	}

	public String getValidSec() {
		return ValidSec;
	}

	public String getPasswdCnt() {
		return PasswdCnt;
	}

	public String getNewPwd() {
		return NewPwd;
	}

	public String getRequest_cnt() {
		return Request_cnt;
	}

	/**
	 * Array getters return the stored array itself, so writes by a caller change this object's
	 * data.
	 */
	public String[] getYmd() {
		return Ymd;
	}

	public String[] getPrdtprice() {
		return Prdtprice;
	}

	public String[] getBranchnm() {
		return Branchnm;
	}

	public String[] getstatus() {
		return status;
	}

	public String[] getstatusNm() {
		return statusNm;
	}
	
	public String[] getEventGubn() {
		return EventGubn;
	}

	public String[] getEventprice() {
		return Eventprice;
	}

	public String[] getPrdtDetail() {
		return PrdtDetail;
	}

	/** 요청전문 본문의 길이 */
	private int SocketStrLength() { return this.SocketStrLength; }	

	/** CipherKey 설정 */
	private void setCipherKey(String tmp) { this.CipherKey = tmp; }	
	
	/** PhoneNo 설정 */
	private void setPhoneNo(String tmp) { this.PhoneNo = tmp; }	

	/** JuminNo 설정 */
	private void setJuminNo(String tmp) { this.JuminNo = tmp; }	

	/** Commid 설정 */
	private void setCommid(String tmp) { this.Commid = tmp; }	

	/** Pwd 설정 */
	private void setPwd(String tmp) { this.Pwd = tmp; }	

	/** ComCode 설정 */
	private void setComCode(String tmp) { this.ComCode = tmp; }	    

	/** AppOsGubn 설정 */
	private void setAppOsGubn(String tmp) { this.AppOsGubn = tmp; }	

	/** DeviceNm 설정 */
	private void setDeviceNm(String tmp) { this.DeviceNm = tmp; }	

	/** SmsAuth 설정 */
	private void setSmsAuth(String tmp) { this.SmsAuth = tmp; }	

	/** Ci 설정 */
	private void setCi(String tmp) { this.Ci = tmp; }	

	/** RegType 설정 */
	private void setRegType(String tmp) { this.RegType = tmp; }	

	/** MemberKey 설정 */
	private void setMemberKey(String tmp) { this.MemberKey = tmp; }	

	/** SerialNo 설정 */
	private void setSerialNo(String tmp) { this.SerialNo = tmp; }	

	/** OpCode 설정 */
	private void setOpCode(String tmp) { this.OpCode = tmp; }	

	/** Pi 설정 */
	private void setPi(String tmp) { this.Pi = tmp; }	

	/** KGW_ApprNo 설정 */
	private void setKGW_ApprNo(String tmp) { this.KGW_ApprNo = tmp; }	    

	/** Barcode 설정 */
	protected void setBarcode(String tmp) { this.Barcode = tmp; }	

	/** BarcodeNm 설정 */
	protected void setBarcodeNm(String tmp) { this.BarcodeNm = tmp; }

	/** Resultcd 설정 */
	protected void setResultcd(String tmp) { this.Resultcd = tmp; }	

	/** Resultmsg 설정 */
	protected void setResultmsg(String tmp) { this.Resultmsg = tmp; }	

	/** EnKey 설정 */
	protected void setEnKey(String tmp) { this.EnKey = tmp; }	

	/** RegYn 설정 */
	protected void setRegYn(String tmp) { this.RegYn = tmp; }	

	/** BankYn 설정 */
	protected void setBankYn(String tmp) { this.BankYn = tmp; }	

	/** BankCd 설정 */
	protected void setBankCd(String tmp) { this.BankCd = tmp; }

	/** BankNm 설정 */
	protected void setBankNm(String tmp) { this.BankNm = tmp; }

	/** AccountNo 설정 */
	protected void setAccountNo(String tmp) { this.AccountNo = tmp; }

	/** EnReqInfo 설정 */
	private void setEnReqInfo(String tmp) { this.EnReqInfo = tmp; }	

	/** EnBarcode 설정 */
	private void setEnBarcode(String tmp) { this.EnBarcode = tmp; }	

	/** Limit_amt 설정 */
	private void setLimit_amt(String tmp) { this.Limit_amt = tmp; }	

	/** ValidSec 설정 */
	private void setValidSec(String tmp) { this.ValidSec = tmp; }	

	/** PasswdCnt 설정 */
	private void setPasswdCnt(String tmp) { this.PasswdCnt = tmp; }

	/** NewPwd 설정 */
	private void setNewPwd(String tmp) { this.NewPwd = tmp; }

	/** Request_cnt 설정 */
	private void setRequest_cnt(String tmp) { this.Request_cnt = tmp; }	

	/** YMD 설정 */
	private void setYmd(String[] tmp) { this.Ymd = tmp; }	

	/** Prdtprice 설정 */
	private void setPrdtprice(String[] tmp) { this.Prdtprice = tmp; }	

	/** Branchnm 설정 */
	private void setBranchnm(String[] tmp) { this.Branchnm = tmp; }	

	/** status 설정 */
	private void setstatus(String[] tmp) { this.status = tmp; }	

	/** statusNM 설정 */
	private void setstatusNm(String[] tmp) { this.statusNm = tmp; }	

	/** EventGubn 설정 */
	private void setEventGubn(String[] tmp) { this.EventGubn = tmp; }	

	/** EventPrice 설정 */
	private void setEventprice(String[] tmp) { this.Eventprice = tmp; }	

	/** PrdtDetail 설정 */
	private void setPrdtDetail(String[] tmp) { this.PrdtDetail = tmp; }

	public String getUserNm() {
		return UserNm;
	}

	public void setUserNm(String userNm) {
		this.UserNm = userNm;
	}

	/**
	 * 시간값을 얻어옴
	 */
	protected static String getCurrentTime()
	{
		String retStr = "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		String year = String.valueOf(cal.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence the +1.
		String month = String.valueOf(cal.get(Calendar.MONTH) +1);
		String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

		// Tested on the zero-based value: index 8 gives "9", padded to "09", while index 9 gives
		// "10" with no pad.
		if(cal.get(Calendar.MONTH)  <9)
			month = "0" + month;
		if(cal.get(Calendar.DAY_OF_MONTH) < 10)
			day = "0" + day;

		String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(cal.get(Calendar.MINUTE));
		String second = String.valueOf(cal.get(Calendar.SECOND));

		if(cal.get(Calendar.HOUR_OF_DAY)< 10)
			hour = "0" + hour;
		if(cal.get(Calendar.MINUTE) < 10)
			minute = "0" + minute;
		if(cal.get(Calendar.SECOND) < 10)
			second = "0" + second;

		// Year, month, day, hour and minute are joined with no separators; hour 9 and minute 7,
		// for example, end the string with "0907".
		retStr = year + month + day + hour + minute ;

		return retStr;
	}

	/**
	 * 전문을 생성하는 함수
	 * 
	 * @param mode
	 * 			1 : 가입자인증	A1
	 * 			2 : 바코드단순조회 	B1
	 * 			3 : 잔액조회 		T1	
	 * 			4 : 비밀번호 변경	P1	
	 * 			5 : 이용내역		S1
	 * 			6 : 카드재발급     W1
	 * 			7 : 상품권사용가능 여부 MA (회원조회)
	 * 			8 : 상품권 충전가능 여부 MC
	 * 			9 : 상품권 충전등록 ME
	 * 			10: 상품권 충전조회 MG
	 * 			11: 상품권 전체 사용내역 조회 T3(회원조회)
	 * 			12: 상품권 충전신청 A7
	 * 			13: 회원고유키 검증 B5
	 * @return 전문데이터
	 */  
	protected String getSocketStr(int mode)
	{
		String retStr = "";
		// If no branch matches the mode, gb and the body stay empty, so the result is only the
		// length field for an empty body, with no code and no prefix.
		String gb = "";

		StringBuffer strHeader = null;
		StringBuffer strBuffer = new StringBuffer();

		// Each branch appends fields in the order and at the widths its message code expects; the
		// A1 widths add up to 268.
		if (mode == Common.MODE_REG)
		{
			gb = "A1";
			strBuffer.append(CommonUtil.makePacketStr(PhoneNo,        11));
			strBuffer.append(CommonUtil.makePacketStr(JuminNo,        64));
			strBuffer.append(CommonUtil.makePacketStr(Commid,          3));
			strBuffer.append(CommonUtil.makePacketStr(Pwd,            64));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,        12));
			strBuffer.append(CommonUtil.makePacketStr(AppOsGubn,       1));
			strBuffer.append(CommonUtil.makePacketStr(SmsAuth,         4));
			strBuffer.append(CommonUtil.makePacketStr(DeviceNm,       20));
			strBuffer.append(CommonUtil.makePacketStr(Ci,             88));
			strBuffer.append(CommonUtil.makePacketStr(RegType,         1));

		}       
		else if(mode == Common.MODE_REG_SW)
		{
			// W1 is A1 without the trailing RegType, 267 by the listed widths.
			gb = "W1";
			strBuffer.append(CommonUtil.makePacketStr(PhoneNo,        11));
			strBuffer.append(CommonUtil.makePacketStr(JuminNo,        64));
			strBuffer.append(CommonUtil.makePacketStr(Commid,          3));
			strBuffer.append(CommonUtil.makePacketStr(Pwd,            64));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,        12));
			strBuffer.append(CommonUtil.makePacketStr(AppOsGubn,       1));
			strBuffer.append(CommonUtil.makePacketStr(SmsAuth,         4));
			strBuffer.append(CommonUtil.makePacketStr(DeviceNm,       20));
			strBuffer.append(CommonUtil.makePacketStr(Ci,             88));
		}          
		else if(mode == Common.MODE_BANK_REG)
		{
			// MA adds up to 279 by the listed widths; Ci is 128 wide here against 88 in A1.
			gb = "MA";
			strBuffer.append(CommonUtil.makePacketStr(PhoneNo,        11));
			strBuffer.append(CommonUtil.makePacketStr(Commid,          3));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,        12));
			strBuffer.append(CommonUtil.makePacketStr(AppOsGubn,       1));
			strBuffer.append(CommonUtil.makePacketStr(SmsAuth,         4));
			strBuffer.append(CommonUtil.makePacketStr(DeviceNm,       20));
			strBuffer.append(CommonUtil.makePacketStr(MemberKey,     100));
			strBuffer.append(CommonUtil.makePacketStr(Ci,            128));          
		} 
		else if(mode == Common.MODE_ETBS_REG)
		{
			gb = "A7";
			strBuffer.append(CommonUtil.makePacketStr(PhoneNo,        11));
			strBuffer.append(CommonUtil.makePacketStr(Commid,          3));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,        12));
			strBuffer.append(CommonUtil.makePacketStr(AppOsGubn,       1));
			strBuffer.append(CommonUtil.makePacketStr(DeviceNm,       20));
			strBuffer.append(CommonUtil.makePacketStr(MemberKey,     100));
			strBuffer.append(CommonUtil.makePacketStr(Ci,            128));
			strBuffer.append(CommonUtil.makePacketStr(JuminNo,        13));
			strBuffer.append(CommonUtil.makePacketStr(UserNm,        40));
		}          
		else if(mode == Common.MODE_ETBS_BARCODE)
		{
			// B5, MC and T3 send the same two fields, 112 by the listed widths; only the code
			// differs, and B5 and T3 go without the 108-space prefix while MC gets it.
			gb = "B5";
			strBuffer.append(CommonUtil.makePacketStr(MemberKey,     100));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,        12));
		}        
		else if(mode == Common.MODE_BANK_SERIAL)
		{
			gb = "MC";
			strBuffer.append(CommonUtil.makePacketStr(MemberKey,     100));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,        12));
		}          
		else if(mode == Common.MODE_BANK_ACCOUNT)
		{
			gb = "ME";
			strBuffer.append(CommonUtil.makePacketStr(MemberKey,     100));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,        12));
			strBuffer.append(CommonUtil.makePacketStr(SerialNo,       10));
			strBuffer.append(CommonUtil.makePacketStr(OpCode,          1));
			// Pi is written at its own length, so the ME body varies: 123 plus Pi's length by the
			// listed widths. Pi must be non-null or length() throws.
			strBuffer.append(CommonUtil.makePacketStr(Pi,				Pi.length()));      
		}          
		else if(mode == Common.MODE_BANK_BARCODE)
		{
			gb = "MG";
			strBuffer.append(CommonUtil.makePacketStr(MemberKey,     100));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,        12));
			strBuffer.append(CommonUtil.makePacketStr(SerialNo,       10));
			// MG is ME without OpCode: 122 plus Pi's length.
			strBuffer.append(CommonUtil.makePacketStr(Pi,				Pi.length()));      
		}          
		else if(mode == Common.MODE_BANK_TRADE)
		{
			gb = "T3";
			strBuffer.append(CommonUtil.makePacketStr(MemberKey,     100));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,        12));          
		}          

		else if(mode == Common.MODE_BARCODE)
		{
			// B1 adds up to 138 by the listed widths.
			gb                    = "B1";
			strBuffer.append(CommonUtil.makePacketStr(PhoneNo,        11));
			strBuffer.append(CommonUtil.makePacketStr(Commid,          3));
			strBuffer.append(CommonUtil.makePacketStr(EnReqInfo,     100));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,        12));
			strBuffer.append(CommonUtil.makePacketStr(BarcodeNm,      12));
		}
		else if(mode == Common.MODE_AUTH_CODE)
		{
			// S1 adds up to 91 by the listed widths, with JuminNo 64 wide as in A1.
			gb                    = "S1";
			strBuffer.append(CommonUtil.makePacketStr(PhoneNo,        11));
			strBuffer.append(CommonUtil.makePacketStr(JuminNo,        64));
			strBuffer.append(CommonUtil.makePacketStr(Commid,          3));
			strBuffer.append(CommonUtil.makePacketStr(AppOsGubn,       1));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,        12));
		}

		else if(mode == Common.MODE_CHANGEPWD)
		{
			// P1 adds up to 190 by the listed widths.
			gb                    = "P1";
			strBuffer.append(CommonUtil.makePacketStr(PhoneNo,        11));
			strBuffer.append(CommonUtil.makePacketStr(Commid,          3));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,        12));
			strBuffer.append(CommonUtil.makePacketStr(NewPwd,         64));
			strBuffer.append(CommonUtil.makePacketStr(EnReqInfo,     100));
		}        

		else if(mode == Common.MODE_TRADE)
		{
			// T1 adds up to 11 + 3 + 12 = 26 by the listed widths.
			gb                    = "T1";
			strBuffer.append(CommonUtil.makePacketStr(PhoneNo,    11));
			strBuffer.append(CommonUtil.makePacketStr(Commid,      3));
			strBuffer.append(CommonUtil.makePacketStr(ComCode,    12));
		}

		// The length counts the body only; the prefix, the code and the length field itself are
		// excluded. SocketStrLength keeps this value on the instance.
		SocketStrLength   = CommonUtil.strLength(strBuffer.toString());
		// A T1 body of 26, for example, gives the text "26" made 4 wide.
		String len = CommonUtil.makePacketStr(SocketStrLength+"", 4);

		// 이 전문들은 108자리 공백 헤더를 앞에 붙임
		if (mode == Common.MODE_REG || mode == Common.MODE_REG_SW || mode == Common.MODE_BANK_REG || mode == Common.MODE_ETBS_REG || mode == Common.MODE_BANK_SERIAL || mode == Common.MODE_BANK_ACCOUNT || mode == Common.MODE_BANK_BARCODE || mode == Common.MODE_CHANGEPWD || mode == Common.MODE_AUTH_CODE )
		{
			strHeader = new StringBuffer();
			strHeader.append(CommonUtil.makePacketStr(" ", 108));
			// The order is prefix, code, length, body; the else branch drops only the prefix, for
			// B1, T1, T3, B5 and any unmatched mode.
			retStr    = strHeader.toString() + gb + len + strBuffer.toString();
		}
		else
		{
			retStr   = gb + len + strBuffer.toString();
		}

		return retStr;
	}    

	/**
	 * 네트워크로 부터 수신된 전문을 파싱하여 AckParam멤버변수로 설정해줌 Resultcd 항목은 공통으로 설정한 후 나머지 전문항목들을
	 * 각 타입별로 설정한다.
	 * @param mode
	 *			1 : 가입자인증 A1
	 * 			2 : 바코드단순조회 B1
	 * 			3 : 잔액조회 T1
	 * 			4 : 비밀번호 변경 P1
	 * 			5 : 이용내역 S1
	 * 			6 : 카드 재발급 W1
	 * 			7 : 상품권사용가능 여부 MA
	 * 			8 : 상품권 충전가능 여부 MC
	 * 			9 : 상품권 충전등록 ME
	 * 			10: 상품권 충전조회 MG
	 * 			11: 상품권 이용내역조회 T3
	 * 			12: 상품권 충전신청 A7
	 * 			13: 회원고유키 검증 B5
	 * @param Str
	 *            네트워크에서 수신한 전문
	 * @return 파싱 성공 : 0000, 실패 : -1
	 */
	protected String setSocketStr(int mode, String Str)
	{
		// count is the running byte offset into the reply. Each read advances it by that field's
		// width, so a wrong width shifts every later field of the same reply.
		int count = 0;
		int bt_len = Str.getBytes().length;

		Debug.out("setSocketStr: bt_len" + bt_len);

		// getBytes uses the platform default charset, so all offsets are byte offsets under that
		// charset; any non-ASCII text must have been encoded the same way by the sender for the
		// widths to line up.
		byte[] bt                    = Str.getBytes();

		try{            
			// The two-byte code and four-byte length at the front are stepped over, so parsing
			// relies on mode alone to pick the layout.
			String templ = CommonUtil.trim(new String(bt , count, 2));
			count += 2;

			templ = CommonUtil.trim(new String(bt , count, 4));
			count += 4;

			// The result code takes bytes 6-7 and the message 8-107, so every mode's own fields
			// begin at offset 108.
			Resultcd  = CommonUtil.trim(new String(bt        , count, 2));
			count += 2;
			Resultmsg  = CommonUtil.trim(new String(bt        , count, 100));
			count += 100;

			if (mode == Common.MODE_REG)
			{                   
				// A1 reply: EnKey at 108-207, RegYn at 208.
				EnKey         	 		= CommonUtil.trim(new String(bt  , count, 100));
				count += 100;                            
				RegYn  = CommonUtil.trim(new String(bt  , count, 1));
				count += 1;   
				Debug.out("======================");
			}
			else if(mode == Common.MODE_REG_SW)
			{                   
				EnKey         			= CommonUtil.trim(new String(bt  , count, 100));
				count += 100;                            
				RegYn  = CommonUtil.trim(new String(bt  , count, 1));
				count += 1;                                       
			}
			else if(mode == Common.MODE_ETBS_REG)
			{         

			}          
			else if(mode == Common.MODE_ETBS_BARCODE)
			{
				// B5 reply: EnBarcode at 108-207, ValidSec at 208-211.
				EnBarcode               = CommonUtil.trim(new String(bt  , count, 100));
				count += 100;
				ValidSec                = CommonUtil.trim(new String(bt   , count, 4));
				count += 4;
			}
			
			else if(mode == Common.MODE_BANK_REG)
			{                
				// MA reply: five fields of 1, 1, 5, 20 and 5 bytes, ending before offset 140.
				RegYn  = CommonUtil.trim(new String(bt  , count, 1));
				count += 1;   
				BankYn  = CommonUtil.trim(new String(bt  , count, 1));
				count += 1;   
				BankCd  = CommonUtil.trim(new String(bt  , count, 5));
				count += 5;   
				BankNm  = CommonUtil.trim(new String(bt  , count, 20));
				count += 20;   
				AccountNo  = CommonUtil.trim(new String(bt  , count, 5));
				count += 5;  
			}               
			else if(mode == Common.MODE_BANK_SERIAL)
			{                
				// MC reply: SerialNo and KGW_ApprNo come before the same bank fields, and the
				// SerialNo read here replaces any value set by a constructor.
				SerialNo  = CommonUtil.trim(new String(bt  , count, 10));
				count += 10;   
				KGW_ApprNo  = CommonUtil.trim(new String(bt  , count, 8));
				count += 8;   
				BankCd  = CommonUtil.trim(new String(bt  , count, 5));
				count += 5;   
				BankNm  = CommonUtil.trim(new String(bt  , count, 20));
				count += 20;   
				AccountNo  = CommonUtil.trim(new String(bt  , count, 5));
				count += 5;  
			}              
			else if(mode == Common.MODE_BANK_ACCOUNT)
			{                
				// ME reply: the bank fields alone, 5 + 20 + 5 bytes from offset 108.
				BankCd  = CommonUtil.trim(new String(bt  , count, 5));
				count += 5;   
				BankNm  = CommonUtil.trim(new String(bt  , count, 20));
				count += 20;   
				AccountNo  = CommonUtil.trim(new String(bt  , count, 5));
				count += 5;  
			}            
			else if(mode == Common.MODE_BANK_BARCODE)
			{                
				BankCd  = CommonUtil.trim(new String(bt  , count, 5));
				count += 5;   
				BankNm  = CommonUtil.trim(new String(bt  , count, 20));
				count += 20;   
				AccountNo  = CommonUtil.trim(new String(bt  , count, 5));
				count += 5;  
				// MG reply continues after the bank fields with Barcode at 138-157 and ValidSec at
				// 158-161.
				Barcode  = CommonUtil.trim(new String(bt  , count, 20));
				count += 20;   
				ValidSec = CommonUtil.trim(new String(bt  , count, 4));
				count += 4;

			}            
			else if(mode == Common.MODE_BARCODE)
			{

				// B1 reply: 100 + 7 + 4 + 1 bytes, ending before offset 220.
				EnBarcode         = CommonUtil.trim(new String(bt  , count, 100));
				count += 100;                   
				Limit_amt         = CommonUtil.trim(new String(bt  , count, 7));
				count += 7;                   
				ValidSec          = CommonUtil.trim(new String(bt  , count, 4));
				count += 4;                   
				PasswdCnt         = CommonUtil.trim(new String(bt  , count, 1));
				count += 1; 
			} 

			else if(mode == Common.MODE_AUTH_CODE)
			{                   
				
			}             
			else if(mode == Common.MODE_CHANGEPWD)
			{                   
				// P1 reply: EnKey 100 bytes, then PasswdCnt 1 byte.
				EnKey         			= CommonUtil.trim(new String(bt  , count, 100));
				count += 100;              
				PasswdCnt         = CommonUtil.trim(new String(bt  , count, 1));
				count += 1;                   
			} 
			else if((mode == Common.MODE_TRADE)||(mode == Common.MODE_BANK_TRADE))
			{                   
				// T1 and T3 replies share one layout: Limit_amt 7 and Request_cnt 4, so the
				// records start at offset 119.
				Limit_amt         = CommonUtil.trim(new String(bt  , count, 7));
				count += 7;                   
				Request_cnt       = CommonUtil.trim(new String(bt  , count, 4));
				count += 4;                   
				// Integer.parseInt throws on a blank or non-numeric count, and a negative count
				// makes the array allocation throw; both end in the catch with RTN_ERR.
				int cnt                  = Integer.parseInt(Request_cnt);

				Debug.out("trade cnt:"+cnt);				
				Ymd = new String[cnt];
				Prdtprice = new String[cnt];
				Branchnm = new String[cnt];
				status = new String[cnt];
				statusNm = new String[cnt];
				EventGubn = new String[cnt];
				Eventprice = new String[cnt];
				PrdtDetail = new String[cnt];

				// Each record takes 8 + 7 + 20 + 1 + 1 + 7 = 44 bytes. With a count of 2 the
				// records span 119-162 and 163-206, so the reply needs at least 207 bytes, or new
				// String throws and the catch returns RTN_ERR.
				for(int i =0; i < cnt; i++)
				{ 

					Ymd[i]       	  = CommonUtil.trim(new String(bt  , count, 8));
					count += 8;                   
					Prdtprice[i]           = CommonUtil.trim(new String(bt  , count, 7));
					count += 7;                   
					Branchnm[i]    = CommonUtil.trim(new String(bt  , count, 20));
					count += 20;                   
					status[i]    = CommonUtil.trim(new String(bt  , count, 1));
					/*
					 * C:결제, D:취소, R:환불
					 */
					count += 1;                   
					// A status other than C, D or R leaves statusNm[i] null.
					if(status[i].equals("C")){
						statusNm[i] = "결제";
					}else if(status[i].equals("D")){
						statusNm[i] = "취소";
					}else if(status[i].equals("R")){
						statusNm[i] = "환불";
					}
					EventGubn[i] = CommonUtil.trim(new String(bt, count, 1));
					count += 1;
					Eventprice[i] = CommonUtil.trim(new String(bt, count, 7));
					count += 7;
					// Built from the record values already trimmed above.
					PrdtDetail[i] = makePrdtDetail(EventGubn[i],Prdtprice[i],Eventprice[i]);

				}  
				// Trade replies return here; other modes fall through to the same RTN_OK after the
				// if chain.
				return Common.RTN_OK;
			}
		}
		catch(Exception ex){   

			Debug.err("recv MCASH-Error = setSocketStr " + ex.toString());
			// Fields assigned before the failure keep their new values, so after RTN_ERR the
			// getters may show a mix of new and earlier values.
			return Common.RTN_ERR; 
		}

		return Common.RTN_OK;
	}

	/**
	 * Returns an empty string when _EventGubn is null or "N" or the event price is 0; otherwise
	 * splits Prdtprice into the phone-paid part and the event part. Example: Prdtprice "10000",
	 * Eventprice "3000" and EventGubn "C" give 7000 paid by phone and "[상세] 7,000원(휴대폰결제) +
	 * 3,000원(상품권차감)" under a locale that groups digits with commas.
	 */
	private String makePrdtDetail(String _EventGubn, String _Prdtprice, String _Eventprice) {
		String strRet = "";
		try {
			if(_EventGubn != null) {
				// Parsed before the "N" test, so an empty or non-numeric event price throws even
				// for "N"; the catch logs it and an empty string is still returned.
				int nEventPrice = Integer.parseInt(_Eventprice);
				if (_EventGubn.equals("N") || nEventPrice == 0) return strRet;

				int nPhonePrice = Integer.parseInt(_Prdtprice) - Integer.parseInt(_Eventprice);

				strRet = "[상세] "+getNumberFormat("" + nPhonePrice) +"원(휴대폰결제) + "+ getNumberFormat(_Eventprice) +"원("+ getGiftCardTypeStr(_EventGubn) + "차감)";
			}
		}catch(Exception e) {
			Debug.err("[ERR] makePrdtDetail():"+e.toString());
		}
		return strRet;
	}	

	/**
	 * Strings shorter than 4 characters, and null, are returned unchanged; longer ones are parsed
	 * and grouped by the default locale's NumberFormat, so "12000" becomes "12,000" where the
	 * locale groups with commas. A parse failure logs and returns an empty string.
	 */
	private String getNumberFormat(String _str) {
		String strRet = "";
		if(_str == null || _str.length() < 4) return _str;
		try {
			int _nNum = Integer.parseInt(_str);
			NumberFormat nf = NumberFormat.getNumberInstance();
			strRet = nf.format(_nNum);
		}catch(Exception e) {
			Debug.err("[ERR] getNumberFormat: "+e.toString());
		}
		return strRet;
	}

	private String getGiftCardTypeStr(String _strGiftCardType) {

		// Maps a one-letter gift type to a label. Null, empty and "N" share one label, and an
		// unknown code is returned as given, so the detail text then shows the raw code.
		if(_strGiftCardType == null || _strGiftCardType.equals("") || _strGiftCardType.equals("N")) return "없음";

		if(_strGiftCardType.equals("C")) 			return "상품권";
		else if(_strGiftCardType.equals("P")) 	return "포인트";
		else if(_strGiftCardType.equals("Z")) 	return "기타";
		else 												return _strGiftCardType;
	}	
}
