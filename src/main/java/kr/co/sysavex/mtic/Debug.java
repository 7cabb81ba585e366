package kr.co.sysavex.mtic;

/**
 * Debug output is switched off, and errors go to standard output.
 */
class Debug
{
    // 디버그 메세지 출력 (출력하지 않음)
    protected static void out(String str)
    {
    }

    // 에러메세지 출력
    protected static void err(String str)
    {
        // Errors go to stdout wrapped in brackets, not to stderr.
        System.out.println("[" + str + "]");
    }
}
