// Stand-in for the billing SDK's log.
package mm.purchasesdk.j;

import android.util.Log;

public class d {
	public static void a(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void c(String tag, String msg) {
		Log.e(tag, msg);
	}
}
