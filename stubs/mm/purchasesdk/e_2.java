// Stand-in for the billing SDK's first init check: an app id must have been set.
package mm.purchasesdk;

class e_2 {
	static int b(String appId) {
		if (appId == null || appId.trim().length() == 0)
			return PurchaseCode.INIT_NO_APPID;
		return 0;
	}
}
