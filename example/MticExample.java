// MticLib example: registers a phone with a password, prints the barcode answer and lists the phone's trades.
// From the project root, with the classes built and the MTIC server (or the stand-in) running:
//   java -cp "target/classes:target/dependency/*" example/MticExample.java [phone]
import kr.co.sysavex.mtic.AckParam;
import kr.co.sysavex.mtic.MticManager;

public class MticExample
{
	public static void main(String[] args) throws Exception
	{
		String phone = args.length > 0 ? args[0] : "01012345678";
		MticManager mm = new MticManager();

		AckParam ap = mm.sendMticReg(phone, "8001011234567", "SKT", "1234", "SYSAVEX00001", "A", "EXAMPLE");
		System.out.println("barcode [" + ap.getResultcd() + "] " + ap.getResultmsg());
		System.out.println("  EnBarcode " + ap.getEnBarcode() + "  Limit_amt " + ap.getLimit_amt() + "  ValidSec " + ap.getValidSec());

		ap = mm.sendMticTrade(phone, "SKT", "SYSAVEX00001");
		System.out.println("trades [" + ap.getResultcd() + "] " + ap.getResultmsg() + "  Limit_amt " + ap.getLimit_amt());
		for (int i = 0; ap.getYmd() != null && i < ap.getYmd().length; i++)
			System.out.println("  " + ap.getYmd()[i] + " " + ap.getPrdtprice()[i] + " " + ap.getBranchnm()[i] + " " + ap.getstatusNm()[i] + " " + ap.getPrdtDetail()[i]);
	}
}
