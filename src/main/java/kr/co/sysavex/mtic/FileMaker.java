/*
 * Loads the Mtic.properties settings from the classpath, checks the log directory, main server and
 * switch addresses and main port, and opens a daily log file for appending. The constructor runs
 * propertiesLoad and then makeFile only if loading ended with RTN_OK, so getResultcd and
 * getResultmsg report the first failure or the final success of that sequence. The parsed
 * Properties object is kept in a static field, so once a load succeeds every later instance reuses
 * it without reading the resource again. Callers then write timestamped lines through the shared
 * output stream and call close to release it.
 */
package kr.co.sysavex.mtic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

class FileMaker
{
	/**
	 * Looked up through the class loader, so the file must sit at the root of the classpath.
	 */
	private String  propertiesName    = "Mtic.properties";  // 설정파일명
	private FileInputStream    fis    = null;  // 파일입력스트림
	/**
	 * Opened in append mode by makeFile; while it is still null, the write methods' catch blocks
	 * print an error instead of writing.
	 */
	private FileOutputStream   fos    = null;  // 파일출력스트림
	
	private String  logLevel = "";  // 로그레벨
	private String  serverIp = "";  // 서버 IP
	private String  switchIp = "";  // 스위치 IP
	private String  serverIp2= "";  // BACKUP 서버 IP
	private String  switchIp2= "";  // BACKUP 스위치 IP
	private int     serverPort = 0; // 스위치 Port
	private int     serverPort2 = 0; // 스위치 Port
	private String  fileDir  = "";  // 로그파일 위치
	private String  fileName = "";
	/**
	 * Becomes RTN_OK only after every check in propertiesLoad passes and makeFile opens the
	 * stream; otherwise it holds the code of the first failing step.
	 */
	private String  resultcd = "";  // 결과코드
	private String  resultmsg= "";  // 결과메세지

	private String  Ver	 = "";	 // 암복호화버전
	private String  Key1 = "";	 // ALIAS1
	private String  Key2 = "";	 // ALIAS2
	private String  CryptGB = "";	 // 암호화구분
	private String  KeySeq = "";	 // KEY시퀀스
	private String  CipherKey = "";	 // 암호화 KEY	

	/**
	 * Static, so it is shared by all instances; it stays null after a failed load, so the next
	 * instance tries to read the resource again.
	 */
	private static Properties dbProps = null;  // 유틸리티프로퍼티즈

	protected FileMaker()
	{
		propertiesLoad();
		if (resultcd.equals(Common.RTN_OK))
			makeFile();
	}

	/**
	 * Any IOException here sets INVALID_LOGFILE and a message, and the same code is returned to
	 * the caller.
	 */
	protected String makeFile()
	{
		try
		{
			File f = new File(fileDir);
			// mkdir creates only the last directory level, so a missing parent makes the
			// FileOutputStream constructor throw and the INVALID_LOGFILE branch run.
			if (!f.exists())
				f.mkdir();
			// The second argument is true, so repeated runs on the same day add to one file
			// instead of truncating it.
			fos = new FileOutputStream(fileName, true);
			resultcd = Common.RTN_OK;
		}
		catch(IOException ex)
		{
			System.err.println("[MTIC] Error : 디렉토리, 파일 생성 오류 - ["+fileName+"]" + ex.toString());
			resultcd = Common.INVALID_LOGFILE;
			resultmsg= "[" + Common.INVALID_LOGFILE + "]시스템 설정 오류입니다.";
		}
		return resultcd;
	}



    // 시스템환경설정파일 로드
    protected void propertiesLoad()
    {
        InputStream is = null;

        try
        {            
			// Only the first successful load reads the resource; the checks below run again for
			// every instance.
			if (dbProps == null)
			{
				Properties props = new Properties();
				is = getClass().getClassLoader().getResourceAsStream(propertiesName);
				// If the resource is missing, the stream is null, load throws a
				// NullPointerException, and the outer catch sets INVALID_PROPERTY.
				props.load(is);
				is.close();
				dbProps = props;
			}

            //==================================================================
            // 파일위치 지정
            //==================================================================
			fileDir = dbProps.getProperty("LogFile", "");
			if(fileDir.equals(""))
			{
				resultcd = Common.INVALID_LOGFILE;
				resultmsg= "[" + Common.INVALID_LOGFILE + "]시스템 설정 오류입니다.";
				Debug.err("[MTIC] Error : LogFile 설정 오류 - [" + fileDir + "]");
				return;
			}
			// fileDir is concatenated with no separator, so it must end with one; for example
			// "/logs/" gives "/logs/Mtic_YYYYMMDD.txt".
			fileName = fileDir + makeFileName();
			if(fileName.equals(""))
			{
				resultcd = Common.INVALID_LOGFILE;
				resultmsg= "[" + Common.INVALID_LOGFILE + "]시스템 설정 오류입니다.";
				Debug.err("[MTIC] Error : LogFile 설정 오류 - [" + fileName + "]");
				return;
			}
            //==================================================================
            // 서버IP지정
            //==================================================================
			serverIp = dbProps.getProperty("SERVER_IP", "");
			if(serverIp.equals(""))
			{
				resultcd = Common.INVALID_SVRINFO;
				resultmsg= "[" + Common.INVALID_SVRINFO + "]시스템 설정 오류입니다.";
				Debug.err("[MTIC] Error : SERVER_IP 설정 오류 - [" + serverIp + "]");
				return;
			}
			switchIp = dbProps.getProperty("SWITCH_IP", "");
			if(switchIp.equals(""))
			{
				resultcd = Common.INVALID_SVRINFO;
				resultmsg= "[" + Common.INVALID_SVRINFO + "]시스템 설정 오류입니다.";
				Debug.err("[MTIC] Error : SWITCH_IP 설정 오류 - [" + switchIp + "]");
				return;
			}
            //==================================================================
            // Port지정
            //==================================================================
			try
			{
				// A non-numeric value for either key sets both ports to 0, which the check below
				// reports as INVALID_SVRINFO.
				serverPort = Integer.parseInt(dbProps.getProperty("SERVER_PORT_1", "0"));
				serverPort2= Integer.parseInt(dbProps.getProperty("SERVER_PORT_2", "0"));
			}
			catch(Exception ex)
			{
				serverPort = 0;
				serverPort2= 0;
			}
			// Only the first port is required; SERVER_PORT_2 may stay 0.
			if(serverPort == 0)
			{
				resultcd = Common.INVALID_SVRINFO;
				resultmsg= "[" + Common.INVALID_SVRINFO + "]시스템 설정 오류입니다.";
				Debug.err("[MTIC] Error : SERVER_PORT 설정 오류 - [" + serverPort + "]");
				return;
			}


        }
        catch (Exception e)
        {
			resultcd = Common.INVALID_PROPERTY;
			resultmsg= "[" + Common.INVALID_PROPERTY + "]시스템설정 오류입니다.";
			Debug.err("[MTIC] Error : Mtic.properties 경로 설정 오류" + e.toString());
			return;
        }

		//=========================================================
        // 초기화
		//=========================================================
		resultcd = Common.RTN_OK;
    }




	/**
	 * The name uses the date at the time of the call, so an instance keeps writing to the file of
	 * the day it was created.
	 */
	protected String makeFileName()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		
		String year = String.valueOf(cal.get(cal.YEAR));
		String month= String.valueOf(cal.get(cal.MONTH) + 1);
		String day  = String.valueOf(cal.get(cal.DATE));
		// MONTH is zero-based, so index 2 becomes "3" and then "03"; day 5 becomes "05".
		if (cal.get(cal.MONTH) < 9) { month = "0" + month; }
		if (cal.get(cal.DATE) < 10) { day = "0" + day; }

		return "Mtic_"+year+month+day+".txt";
	}

	/**
	 * Writes the text as given, with no timestamp or newline, using the platform default charset.
	 */
	protected void write(String str)
	{
		try
		{
			fos.write(str.getBytes());
		}
		catch(Exception ex)
		{
			System.err.println("[MTIC] Error : Can't write the log file");
		}
	}

	protected void writeln(String str)
	{
		// Each line becomes "HH:MM:SS => text" followed by a newline.
		str = dateStr()+ " => "+ str + "\n";
		try
		{
			fos.write(str.getBytes());
		}
		catch(Exception ex)
		{
			System.err.println("[MTIC] Error : Can't write the log file");
		}
	}

	/**
	 * Uses the same format and stream as writeln, so error lines are mixed into the same log.
	 */
	protected void errorln(String str)
	{
		str = dateStr()+ " => "+ str + "\n";
		try
		{
			fos.write(str.getBytes());
		}
		catch(Exception ex)
		{
			System.err.println("[MTIC] Error : Can't write the log file");
		}
	}

	/**
	 * Time of day only; for example, 7:05:09 becomes "07:05:09".
	 */
	protected String dateStr()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		
		String hour  = String.valueOf(cal.get(cal.HOUR_OF_DAY));
		String minute= String.valueOf(cal.get(cal.MINUTE));
		String second= String.valueOf(cal.get(cal.SECOND));
		if (cal.get(cal.HOUR_OF_DAY) < 10) { hour = "0" + hour; }
		if (cal.get(cal.MINUTE)      < 10) { minute= "0" + minute; }
		if (cal.get(cal.SECOND)      < 10) { second= "0" + second; }

		return hour+ ":" +minute+ ":" +second;
	}

	/**
	 * Each stream is closed in its own try, so a failure on the first does not prevent closing the
	 * second.
	 */
	protected void close()
	{
		try
		{
			if(fis!=null) fis.close();
		}
		catch(IOException ex)
		{
			System.err.println("[MTIC] Error : Can't close the log file");
		}
		try
		{
			if(fos!=null) fos.close();
		}
		catch(IOException ex)
		{
			System.err.println("[MTIC] Error : Can't close the log file");
		}
	}



    protected String getFileName()		{ return fileName; }	// 로그파일경로
    protected String getLogLevel()      { return logLevel; }	// 로그레벨
    protected String getServerIp()		{ return serverIp; }	// 서버IP
    protected String getSwitchIp()		{ return switchIp; }	// 스위치IP
    protected String getServerIp2()		{ return serverIp2;}	// BACKUP 서버IP
    protected String getSwitchIp2()		{ return switchIp2;}	// BACKUP 스위치IP
    protected String getResultcd()		{ return resultcd; }	// 결과코드
    protected String getResultmsg()		{ return resultmsg;}	// 결과메세지
    protected int    getServerPort()	{ return serverPort;}	// 서버포트
    protected int    getServerPort2()	{ return serverPort2;}	// BACKUP 서버포트

    protected String  getVer()			{ return Ver; }	// 버전
    protected String  getCryptGB()		{ return CryptGB; }	// 사용키구분
    protected String  getKeySeq()		{ return KeySeq; }	// KEY Sequence
    protected String  getKey1()			{ return Key1; }	// 키1
    protected String  getKey2()			{ return Key2; }	// 키2

    /**
     * Holds a value only after setCipherKey is called, because nothing in this class loads it from
     * the properties.
     */
    protected String getCipherKey()		{ return CipherKey; }	// 암호화Key
    protected void   setCipherKey(String value)		{ CipherKey = value; }	// 암호화Key세팅
}
