/*
 * Helpers for fixed-width packet fields, measured in bytes of the platform default charset rather
 * than in characters, with null treated as an empty string.
 */
package kr.co.sysavex.mtic;

class CommonUtil
{
	// null이면 ""
	protected static String nullChk(String str)
	{
		return str == null ? "" : str;
	}

	// 전문항목: 왼쪽정렬, 공백으로 채우거나 잘라서 정확히 len 바이트
	protected static String makePacketStr(String str, int len)
	{
		String value = nullChk(str);
		StringBuffer sb = new StringBuffer();
		int size = 0;
		for (int i = 0; i < value.length(); i++)
		{
			// Each character is measured in bytes, so a multibyte character that would pass len is
			// dropped whole and the gap is filled with spaces; e.g. len 5 and three 2-byte
			// characters keep two (4 bytes) plus one space.
			int n = strLength(value.substring(i, i + 1));
			if (size + n > len)
				break;
			sb.append(value.charAt(i));
			size += n;
		}
		for (; size < len; size++)
			sb.append(' ');
		return sb.toString();
	}

	// 바이트 길이
	protected static int strLength(String str)
	{
		return nullChk(str).getBytes().length;
	}

	protected static String trim(String str)
	{
		return nullChk(str).trim();
	}
}
