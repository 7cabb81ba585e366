// Stand-in MTIC server: a small working replacement for the real MTIC server, which can't be had here.
// It speaks the packets of kr.co.sysavex.mtic.AckParam on 127.0.0.1 at SERVER_PORT_1 and SERVER_PORT_2
// of src/main/resources/Mtic.properties, keeps users and members in memory and reads trades from a ledger.
// Run from the project root: java stubs/MticServer.java [ledger file, default stubs/ledger.txt]
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MticServer {
    static final int MONTHLY_LIMIT = 300000;
    static final String VALID_SEC = "180";
    static final SecureRandom RANDOM = new SecureRandom();

    static class User { String pwd, secret, enKey; int passwdCnt; }
    static class Member { String phone, ci, social, name, bankCd = "", bankNm = "", accountNo = "", pi = "", serial = ""; }

    // an answer that is not "00": Resultcd and Resultmsg only
    static class Refusal extends Exception {
        final String cd;
        Refusal(String cd, String msg) { super(msg); this.cd = cd; }
    }

    static final Map<String, User> users = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<String, Member> members = new HashMap<>();
    static final List<String[]> ledger = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        try (InputStream is = new FileInputStream("src/main/resources/Mtic.properties")) { props.load(is); }
        for (String line : Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/ledger.txt")))
            if (!line.trim().isEmpty()) ledger.add(line.split("\\|"));
        for (String name : new String[] { "SERVER_PORT_1", "SERVER_PORT_2" }) {
            ServerSocket server = new ServerSocket(Integer.parseInt(props.getProperty(name).trim()), 50, InetAddress.getByName("127.0.0.1"));
            new Thread(() -> serve(server)).start();
            System.out.println("MTIC stand-in listening on 127.0.0.1:" + server.getLocalPort());
        }
        System.out.flush();
    }

    static void serve(ServerSocket server) {
        while (true) {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                String gb = read(in, 1);
                if (gb.equals(" ")) { read(in, 107); gb = read(in, 1); }   // 108-byte blank head
                gb += read(in, 1);
                String answer;
                try {
                    byte[] body = new byte[Integer.parseInt(read(in, 4).trim())];
                    in.readFully(body);
                    synchronized (MticServer.class) { answer = "00" + pad("OK", 100) + handle(gb, new Fields(body)); }
                } catch (Refusal r) {
                    answer = r.cd + pad(r.getMessage(), 100);
                } catch (Exception e) {
                    answer = "99" + pad("malformed packet: " + e, 100);
                }
                s.getOutputStream().write((gb + pad(String.valueOf(answer.length()), 4) + answer).getBytes("US-ASCII"));
            } catch (IOException e) {
                // a probe or a broken connection: nothing to answer
            }
        }
    }

    static String read(DataInputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        return new String(b, "UTF-8");
    }

    // the request's fields, in getSocketStr's order and widths
    static class Fields {
        final byte[] body;
        int pos = 0;
        Fields(byte[] body) { this.body = body; }
        String next(int n) { String v = new String(body, pos, n).trim(); pos += n; return v; }
        String rest() { return next(body.length - pos); }
    }

    static String handle(String gb, Fields f) throws Exception {
        switch (gb) {
            case "S1": {
                String phone = f.next(11);
                String code = digits(4);
                smsCodes.put(phone, code);
                System.out.println("SMS " + phone + " " + code);
                System.out.flush();
                return "";
            }
            case "A1":
            case "W1": {
                String phone = f.next(11), jumin = f.next(64);
                f.next(3);
                String encPwd = f.next(64), comKey = comKey(f.next(12));
                f.next(1);
                String sms = f.next(4);
                String pwd = decrypt(comKey, encPwd);
                if (!jumin.isEmpty()) decrypt(comKey, jumin);
                if (!sms.isEmpty() && !sms.equals(smsCodes.get(phone))) throw new Refusal("03", "wrong SMS code");
                String regYn = users.containsKey(phone) ? "Y" : "N";
                User u = new User();
                u.pwd = pwd;
                u.secret = alnum(16);
                u.enKey = encrypt(pwdKey(pwd), u.secret);
                users.put(phone, u);
                return pad(u.enKey, 100) + regYn;
            }
            case "B1": {
                String phone = f.next(11);
                f.next(3);
                User u = checkReqInfo(phone, f.next(100));
                String comKey = comKey(f.next(12));
                return pad(encrypt(comKey, digits(16)), 100) + pad(String.valueOf(remaining(phone)), 7) + pad(VALID_SEC, 4) + passwdCnt(u);
            }
            case "P1": {
                String phone = f.next(11);
                f.next(3);
                String comKey = comKey(f.next(12)), newPwd = f.next(64);
                User u = checkReqInfo(phone, f.next(100));
                u.pwd = decrypt(comKey, newPwd);
                u.enKey = encrypt(pwdKey(u.pwd), u.secret);
                return pad(u.enKey, 100) + passwdCnt(u);
            }
            case "T1":
                return trades(f.next(11));
            case "T3":
                return trades(f.next(100));
            case "MA": {
                String phone = f.next(11);
                f.next(3 + 12 + 1 + 4 + 20);
                String key = f.next(100);
                Member m = members.get(key);
                String regYn = m == null ? "N" : "Y";
                if (m == null) members.put(key, m = new Member());
                m.phone = phone;
                m.ci = f.next(128);
                return regYn + (m.accountNo.isEmpty() ? "N" : "Y") + bank(m);
            }
            case "MC": {
                Member m = member(f.next(100));
                m.serial = digits(10);
                return m.serial + digits(8) + bank(m);
            }
            case "ME": {
                Member m = member(f.next(100));
                f.next(12);
                checkSerial(m, f.next(10));
                String opCode = f.next(1), pi = f.rest();
                if (opCode.equals("D")) {
                    m.bankCd = m.bankNm = m.accountNo = m.pi = "";
                } else {
                    String account = pi.substring(5);
                    m.bankCd = pi.substring(0, 5);
                    m.bankNm = "BANK" + m.bankCd;
                    m.accountNo = account.substring(Math.max(0, account.length() - 5));
                    m.pi = pi;
                }
                return bank(m);
            }
            case "MG": {
                Member m = member(f.next(100));
                f.next(12);
                checkSerial(m, f.next(10));
                String pi = f.rest();
                if (m.accountNo.isEmpty() || !pi.equals(m.pi)) throw new Refusal("04", "wrong Pi");
                return bank(m) + digits(20) + pad(VALID_SEC, 4);
            }
            case "A7": {
                Member m = new Member();
                m.phone = f.next(11);
                f.next(3 + 12 + 1 + 20);
                String key = f.next(100);
                m.ci = f.next(128);
                m.social = f.next(13);
                m.name = f.next(40);
                members.put(key, m);
                return "";
            }
            case "B5": {
                member(f.next(100));
                return pad(encrypt(comKey(f.next(12)), digits(16)), 100) + pad(VALID_SEC, 4);
            }
            default:
                throw new IllegalArgumentException("unknown code " + gb);
        }
    }

    // EnReqInfo passes when it is the last EnKey, or when it decrypts under the secret to text that starts with the phone
    static User checkReqInfo(String phone, String enReqInfo) throws Refusal {
        User u = users.get(phone);
        if (u == null) throw new Refusal("01", "unknown user");
        if (enReqInfo.equals(u.enKey)) return u;
        try {
            if (decrypt(u.secret, enReqInfo).startsWith(phone)) return u;
        } catch (Refusal r) {
            // not under this secret
        }
        u.passwdCnt++;
        throw new Refusal("02", "authentication failed");
    }

    // failures since the last success
    static String passwdCnt(User u) {
        String cnt = String.valueOf(Math.min(u.passwdCnt, 9));
        u.passwdCnt = 0;
        return cnt;
    }

    static Member member(String key) throws Refusal {
        Member m = members.get(key);
        if (m == null) throw new Refusal("01", "unknown member");
        return m;
    }

    static void checkSerial(Member m, String serial) throws Refusal {
        if (m.serial.isEmpty() || !serial.equals(m.serial)) throw new Refusal("04", "wrong serial");
    }

    static String bank(Member m) {
        return pad(m.bankCd, 5) + pad(m.bankNm, 20) + pad(m.accountNo, 5);
    }

    static int remaining(String key) {
        int used = 0;
        for (String[] row : ledger)
            if (row[0].equals(key) && row[4].equals("C")) used += Integer.parseInt(row[2]);
        return MONTHLY_LIMIT - used;
    }

    // ledger line: key|yyyymmdd|price|branch|status|eventGubn|eventPrice
    static String trades(String key) {
        StringBuilder rows = new StringBuilder();
        int cnt = 0;
        for (String[] row : ledger) {
            if (!row[0].equals(key)) continue;
            rows.append(pad(row[1], 8)).append(pad(row[2], 7)).append(pad(row[3], 20)).append(pad(row[4], 1)).append(pad(row[5], 1)).append(pad(row[6], 7));
            cnt++;
        }
        return pad(String.valueOf(remaining(key)), 7) + pad(String.valueOf(cnt), 4) + rows;
    }

    static String comKey(String comCode) { return comCode.substring(0, 8) + comCode.substring(0, 8); }

    static String pwdKey(String pwd) { return pwd + pwd + pwd + pwd; }

    // AES/CBC/PKCS5 with key = IV, then Base64, then URL encoding
    static String encrypt(String key, String text) throws Exception {
        byte[] data = aes(Cipher.ENCRYPT_MODE, key, text.getBytes("UTF-8"));
        return URLEncoder.encode(Base64.getEncoder().encodeToString(data), "UTF-8");
    }

    static String decrypt(String key, String value) throws Refusal {
        try {
            byte[] data = Base64.getDecoder().decode(URLDecoder.decode(value, "UTF-8"));
            return new String(aes(Cipher.DECRYPT_MODE, key, data), "UTF-8");
        } catch (Exception e) {
            throw new Refusal("02", "authentication failed");
        }
    }

    static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(key.getBytes("UTF-8")));
        return cipher.doFinal(data);
    }

    static String digits(int n) { return random("0123456789", n); }

    static String alnum(int n) { return random("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", n); }

    static String random(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    // left-justified, padded with spaces or cut to n characters (answers are ASCII)
    static String pad(String value, int n) {
        String v = value == null ? "" : value;
        if (v.length() > n) return v.substring(0, n);
        StringBuilder sb = new StringBuilder(v);
        while (sb.length() < n) sb.append(' ');
        return sb.toString();
    }
}
