// Stand-in for the billing SDK's order result check: paid only as the authorization check answers.
package mm.purchasesdk.b;

import android.os.Bundle;

import mm.purchasesdk.PurchaseCode;
import mm.purchasesdk.j.c;

public class b {
	public static int a(a authManager, Bundle data) {
		if (!Boolean.TRUE.equals(mm.purchasesdk.a.b.a(authManager)))
			return PurchaseCode.AUTH_NO_ORDER;
		data.putString("OrderId", c.getOrderId());
		return PurchaseCode.AUTH_OK;
	}
}
