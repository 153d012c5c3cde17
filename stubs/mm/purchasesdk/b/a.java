// Stand-in for the billing SDK's authorization manager: it holds the pay code being authorized.
package mm.purchasesdk.b;

public class a {
	String paycode;

	public void a(String paycode) {
		this.paycode = paycode;
	}
}
