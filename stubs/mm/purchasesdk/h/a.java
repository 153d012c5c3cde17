// Stand-in for the billing SDK's session refresh: there is no server to ask, so the session stays as init left it.
package mm.purchasesdk.h;

import mm.purchasesdk.j.d;

public class a {
	public static void a() {
		d.a("Session", "no server to refresh the session from");
	}
}
