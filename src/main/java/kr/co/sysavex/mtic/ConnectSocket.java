/*
 * Holds one TCP connection for a single exchange: Connect opens it, falling back to the second
 * address, setSocket sends a request, getSocket reads a length-prefixed reply and close releases
 * it. Each step records its outcome in resultcd instead of throwing, so callers check getResultcd
 * after each call before going on. Received bytes pile up in result, header included.
 */
package kr.co.sysavex.mtic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class ConnectSocket
{
	private Socket socket = null;
	private String resultcd = "";  // 결과코드
	private ByteArrayOutputStream result = new ByteArrayOutputStream();  // 수신전문

	// 메인서버에 접속하고, 실패하면 DR서버에 접속한다
	protected void Connect(String mainIp, String drIp, int port)
	{
		try
		{
			socket = new Socket(mainIp, port);
		}
		catch (IOException ex)
		{
			Debug.out("[MTIC] Error : 메인서버 접속오류 - " + ex.toString());
			try
			{
				socket = new Socket(drIp, port);
			}
			catch (IOException ex2)
			{
				resultcd = Common.ERR_CONNECT;
				return;
			}
		}
		resultcd = Common.RTN_OK;
	}

	// 전문 송신
	protected void setSocket(String packet)
	{
		try
		{
			OutputStream os = socket.getOutputStream();
			os.write(packet.getBytes());
			os.flush();
			resultcd = Common.RTN_OK;
		}
		catch (IOException ex)
		{
			resultcd = Common.ERR_SEND;
		}
	}

	// 전문 수신: 헤더 6바이트(구분 2, 길이 4) 다음 그 길이만큼의 본문
	protected void getSocket()
	{
		try
		{
			InputStream is = socket.getInputStream();
			read(is, 6);
			// The length is bytes 2 to 5 of the header already held in result, trimmed and parsed
			// as decimal; e.g. last four header bytes "0120" read 120 more bytes. A non-numeric
			// field throws NumberFormatException, caught below as a receive error.
			read(is, Integer.parseInt(new String(result.toByteArray(), 2, 4).trim()));
			resultcd = Common.RTN_OK;
		}
		catch (Exception ex)
		{
			Debug.out("[MTIC] Error : 수신오류 - " + ex.toString());
			resultcd = Common.ERR_RECV;
		}
	}

	// 정확히 len 바이트를 PACKET_RCV_SIZE 버퍼로 읽는다
	private void read(InputStream is, int len) throws IOException
	{
		byte[] buf = new byte[Common.PACKET_RCV_SIZE];
		while (len > 0)
		{
			int n = is.read(buf, 0, Math.min(buf.length, len));
			// read returns -1 when the peer closes before len bytes arrive; this stops the loop
			// instead of spinning forever.
			if (n < 0)
				throw new IOException("연결종료");
			result.write(buf, 0, n);
			len -= n;
		}
	}

	/**
	 * Decodes with the platform default charset, and the text starts with the 6-byte header.
	 */
	protected String getResult()	{ return new String(result.toByteArray()); }	// 수신전문
	protected String getResultcd()	{ return resultcd; }	// 결과코드

	protected void close()
	{
		try
		{
			if (socket != null) socket.close();
		}
		catch (IOException ex)
		{
			Debug.err("[MTIC] Error : Can't close the socket");
		}
	}
}
