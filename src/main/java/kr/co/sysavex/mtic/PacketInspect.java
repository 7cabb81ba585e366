/*
 * Checks a request's required fields before it is sent and writes one-line request and response
 * logs. checkRequest works out from the mode which fields the packet carries, stops at the first
 * empty one and writes its code and a message into the same AckParam it returns; if none are empty
 * it sets the OK code. Each log line opens, writes and closes its own FileMaker.
 */
package kr.co.sysavex.mtic;

class PacketInspect
{
	// 요청전문 필수정보 검사: 이 전문에 실리는 필수항목 중 처음 비어 있는 항목의 코드, 없으면 RTN_OK
	protected AckParam checkRequest(int mode, AckParam ap)
	{
		// The merchant code is checked for every mode; the phone and service ID only for modes up
		// to MODE_BANK_REG plus MODE_ETBS_REG.
		boolean phone  = mode <= Common.MODE_BANK_REG || mode == Common.MODE_ETBS_REG;
		boolean device = mode == Common.MODE_REG || mode == Common.MODE_REG_SW || mode == Common.MODE_BANK_REG || mode == Common.MODE_ETBS_REG;
		// Every mode that needs the device name also needs the OS type, so os builds on device and
		// adds MODE_AUTH_CODE.
		boolean os     = device || mode == Common.MODE_AUTH_CODE;

		// Checks run in a fixed order, so when both the phone and the merchant code are empty,
		// only INVALID_PHONENO is reported.
		if (phone && CommonUtil.strLength(ap.getPhoneNo()) == 0)
			return invalid(ap, Common.INVALID_PHONENO, "휴대폰번호");
		if (phone && CommonUtil.strLength(ap.getCommid()) == 0)
			return invalid(ap, Common.INVALID_COMMID, "SKT서비스ID");
		if (CommonUtil.strLength(ap.getComCode()) == 0)
			return invalid(ap, Common.INVALID_COMCODE, "가맹점코드");
		if (os && CommonUtil.strLength(ap.getAppOsGubn()) == 0)
			return invalid(ap, Common.INVALID_APPOSGUBN, "OS구분");
		if (device && CommonUtil.strLength(ap.getDeviceNm()) == 0)
			return invalid(ap, Common.INVALID_DEVICENM, "단말기명");

		ap.setResultcd(Common.RTN_OK);
		return ap;
	}

	private AckParam invalid(AckParam ap, String code, String name)
	{
		ap.setResultcd(code);
		ap.setResultmsg("[" + code + "]필수정보(" + name + ") 오류입니다.");
		return ap;
	}

	// 요청 로그 (비밀번호, 주민번호, 키, 암호화정보, Pi, 바코드는 남기지 않음)
	protected void writeClientLog(int mode, AckParam ap)
	{
		writeln("iNFO : MTIC - REQUEST mode[" + mode + "] PhoneNo[" + ap.getPhoneNo() + "] Commid[" + ap.getCommid()
				+ "] ComCode[" + ap.getComCode() + "] MemberKey[" + ap.getMemberKey() + "]");
	}

	// 응답 로그
	protected void writeServerLog(int mode, AckParam ap)
	{
		writeln("iNFO : MTIC - RESPONSE mode[" + mode + "] Resultcd[" + ap.getResultcd() + "] Resultmsg[" + ap.getResultmsg() + "]");
	}

	private void writeln(String str)
	{
		FileMaker fm = new FileMaker();
		fm.writeln(str);
		fm.close();
	}
}
