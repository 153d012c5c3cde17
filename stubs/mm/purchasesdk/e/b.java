// Stand-in for the billing SDK's app registration: the app key check and the session init opened.
package mm.purchasesdk.e;

import mm.purchasesdk.PurchaseCode;
import mm.purchasesdk.j.c;

public class b {
	private static final b instance = new b();

	public final Session b = new Session();

	public static int a() {
		String appKey = c.getAppKey();
		if (appKey == null || appKey.trim().length() == 0)
			return PurchaseCode.INIT_NO_APPKEY;
		return 0;
	}

	public static b b() {
		return instance;
	}

	public static class Session {
		public String b;
	}
}
