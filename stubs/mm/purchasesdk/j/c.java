// Stand-in for the billing SDK's shared state: app info, the pay code in hand, the session and the last order.
package mm.purchasesdk.j;

public class c {
	private static String appId;
	private static String appKey;
	private static String paycode;
	private static String sessionId;
	private static String orderId;
	private static String leftDay;

	public static void setAppInfo(String id, String key) {
		appId = id;
		appKey = key;
	}

	public static String c() {
		return appId;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void setPaycode(String code) {
		paycode = code;
	}

	public static String t() {
		return paycode;
	}

	public static void y() {
		sessionId = null;
	}

	public static void e(String id) {
		sessionId = id;
	}

	public static String v() {
		return sessionId;
	}

	public static void h(String id) {
		orderId = id;
	}

	public static String getOrderId() {
		return orderId;
	}

	public static void g(String days) {
		leftDay = days;
	}
}
