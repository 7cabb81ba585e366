package kr.co.sysavex.mtic;

/**
 * Result codes are strings compared with equals, so callers must match the exact text. "0000" is
 * success; 90xx are configuration errors, 91xx missing request data, 92xx item data, 99xx
 * communication errors.
 */
class Common
{
    // 결과코드
    protected final static String  RTN_ERR          = "-1"  ; // 실패
    /**
     * FileMaker treats only this exact value as a successful load and open.
     */
    protected final static String  RTN_OK           = "0000"; // 성공
    protected final static String  INVALID_PROPERTY = "9001"; // 시스템환경설정파일
    protected final static String  INVALID_LOGFILE  = "9002"; // 로그파일
    protected final static String  INVALID_SVRINFO  = "9003"; // 서버정보
    protected final static String  INVALID_VERINFO  = "9004"; // 버전정보
    protected final static String  INVALID_KEYINFO  = "9005"; // 암호KEY정보
    protected final static String  INVALID_PHONENO  = "9101"; // 필수정보 - 휴대폰번호
    protected final static String  INVALID_COMMID   = "9102"; // 필수정보 - SKT서비스ID
    protected final static String  INVALID_COMCODE  = "9103"; // 필수정보 - 가맹점코드
    protected final static String  INVALID_APPOSGUBN= "9104"; // 필수정보 - OS구분
    protected final static String  INVALID_DEVICENM = "9105"; // 필수정보 - 단말기명
    protected final static String  INVALID_JUMPOCODE= "9106"; // 선택정보 - 점포코드
    protected final static String  INVALID_BARCODE  = "9108"; // Barcode정보
    protected final static String  INVALID_APPRNO   = "9109"; // 승인번호
    protected final static String  INVALID_USERID   = "9111"; // 사용자 추가정보 - 회원ID
    protected final static String  INVALID_USERSOCNO= "9112"; // 사용자 추가정보 - 주민등록번호
    protected final static String  INVALID_USERNAME = "9113"; // 사용자 추가정보 - 사용자명
    protected final static String  INVALID_EMAIL    = "9114"; // 사용자 추가정보 - 이메일주소
    protected final static String  INVALID_USERIP   = "9115"; // 사용자 추가정보 - 사용자단말기 IP address
    protected final static String  INVALID_EMAILFLAG= "9116"; // 이메일 요청 정보 미설정
    
    protected final static String  INVALID_ITEM     = "9202"; // 상품권종 정보
    protected final static String  INVALID_SMSFLAG  = "9203"; // SMS발송여부 정보
    protected final static String  INVALID_CPCODE   = "9204"; // CP코드 정보
    protected final static String  INVALID_PHONEID  = "9205"; // 단말기고유번호
    protected final static String  INVALID_SMSVAL = "9206"; // SMS발송권종수

    protected final static String  ERR_SOCKET       = "9901"; // SOCKET 오류
    protected final static String  ERR_CONNECT      = "9902"; // 서버연결 오류
    protected final static String  ERR_SEND         = "9903"; // 데이터전송 오류
    protected final static String  ERR_RECV         = "9904"; // 데이터수신 오류
    protected final static String  ERR_TIMEOUT      = "9905"; // 수신Timeout
    protected final static String  ERR_ETC          = "9906"; // 기타 오류
    /**
     * A failure raised after the data was already sent, so it is kept apart from ERR_SEND.
     */
    protected final static String  ERR_CLOSE        = "9999"; // 전송후 연결종료 오류

    // 서비스구분
    protected final static int MODE_REG         = 1;    // 휴대폰번호 등록
    /**
     * Service mode numbers start at 1; 12 and 13 belong to the exchange-rate service, not the bank
     * account group.
     */
    protected final static int MODE_BARCODE     = 2;    // BARCODE 요청
    protected final static int MODE_TRADE       = 3;    // BARCODE 성공/취소 요청
    protected final static int MODE_CHANGEPWD   = 4;    // Barcode 비밀번호 변경
    protected final static int MODE_AUTH_CODE   = 5;    // 인증번호 발송
    protected final static int MODE_REG_SW      = 6;    // 등록서비스 신청/취소
    protected final static int MODE_BANK_REG    = 7;    // 은행계좌 등록/변경/삭제
    protected final static int MODE_BANK_SERIAL = 8;    // 은행계좌 일련번호 요청
    protected final static int MODE_BANK_ACCOUNT= 9;    // 은행계좌 정보 요청
    protected final static int MODE_BANK_BARCODE= 10;   // 은행계좌 Barcode 요청
    protected final static int MODE_BANK_TRADE  = 11;   // 은행계좌 Barcode 성공/취소 결과 전송

    protected final static int MODE_ETBS_REG    = 12;   // 환율통합서비스 등록/변경
    protected final static int MODE_ETBS_BARCODE= 13;   // 환율통합서비스 Barcode 요청

    /**
     * Size in bytes of the buffer for received data.
     */
    protected final static int PACKET_RCV_SIZE = 400;  // 수신데이터버퍼크기
}
