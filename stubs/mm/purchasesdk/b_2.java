// Stand-in for the billing SDK's request: who asked, for which pay code, and who hears the reply.
package mm.purchasesdk;

import android.content.Context;

public class b_2 {
	final Context context;
	final String paycode;
	final OnPurchaseListener listener;

	b_2(Context context, String paycode, OnPurchaseListener listener) {
		this.context = context;
		this.paycode = paycode;
		this.listener = listener;
	}
}
