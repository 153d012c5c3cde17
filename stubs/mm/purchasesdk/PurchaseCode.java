// Stand-in for the billing SDK's status codes and the last status of its worker.
package mm.purchasesdk;

public class PurchaseCode {
	public static final int INIT_OK = 100;
	public static final int SESSION_OK = 101;
	public static final int ORDER_OK = 102;
	public static final int AUTH_OK = 104;
	public static final int INIT_NO_APPID = 110;
	public static final int INIT_NO_APPKEY = 111;
	public static final int AUTH_NO_ORDER = 240;
	public static final int BILL_CANCEL = 401;

	private static int statusCode = 0;

	public static void setStatusCode(int code) {
		statusCode = code;
	}

	public static int getStatusCode() {
		return statusCode;
	}
}
