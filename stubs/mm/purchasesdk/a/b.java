// Stand-in for the billing SDK's authorization check: unpaid unless Purchase.setAnswerPaid named an order.
package mm.purchasesdk.a;

import mm.purchasesdk.PurchaseCode;
import mm.purchasesdk.j.c;

public class b {
	private static String paidOrderId;

	public static void setAnswerPaid(String orderId) {
		paidOrderId = orderId;
	}

	public static Boolean a(mm.purchasesdk.b.a authManager) {
		if (paidOrderId == null)
			return false;
		c.h(paidOrderId);
		PurchaseCode.setStatusCode(PurchaseCode.AUTH_OK);
		return true;
	}
}
