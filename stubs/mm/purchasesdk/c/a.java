// Stand-in for the billing SDK's init with its server: there is none, so it opens a local session.
package mm.purchasesdk.c;

import java.util.UUID;

import mm.purchasesdk.PurchaseCode;
import mm.purchasesdk.b_2;

public class a {
	public static int a(b_2 req) {
		mm.purchasesdk.e.b.b().b.b = UUID.randomUUID().toString();
		return PurchaseCode.INIT_OK;
	}
}
