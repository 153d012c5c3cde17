// Stand-in for the billing SDK's local state check: ordered only as the authorization check answers.
package mm.purchasesdk.i;

import mm.purchasesdk.PurchaseCode;
import mm.purchasesdk.TaskThread;
import mm.purchasesdk.a.b;

public class a {
	public int a() {
		if (Boolean.TRUE.equals(b.a(TaskThread.getAuthManager())))
			return PurchaseCode.AUTH_OK;
		return PurchaseCode.AUTH_NO_ORDER;
	}
}
