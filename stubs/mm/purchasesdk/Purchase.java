// Stand-in for the billing SDK's entry point: it drives TaskThread and answers unpaid unless a test calls setAnswerPaid.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

import mm.purchasesdk.j.c;
import mm.purchasesdk.j.d;

public class Purchase {
	private static Purchase instance;

	private TaskThread mTaskThread;

	private Handler mReplyHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			b_2 req = (b_2) msg.obj;
			switch (msg.what) {
			case 0:
				req.listener.onInitFinish(msg.arg1);
				break;
			case 2:
				HashMap info = null;
				if (msg.arg1 == PurchaseCode.ORDER_OK || msg.arg1 == PurchaseCode.AUTH_OK) {
					info = new HashMap();
					info.put("OrderId", c.getOrderId());
					info.put("Paycode", req.paycode);
				}
				req.listener.onBillingFinish(msg.arg1, info);
				break;
			default:
				d.a("Purchase", "reply what=" + msg.what + " code=" + msg.arg1);
				break;
			}
		}
	};

	private Purchase() {
		mTaskThread = new TaskThread("PurchaseTask");
		mTaskThread.start();
		mTaskThread.setReplyHandler(mReplyHandler);
	}

	public static Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		c.setAppInfo(appId, appKey);
	}

	public void init(Context context, OnPurchaseListener listener) {
		Message msg = mTaskThread.getHandler().obtainMessage(0, new b_2(context, null, listener));
		msg.sendToTarget();
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		c.setPaycode(paycode);
		Message msg = mTaskThread.getHandler().obtainMessage(2, 0, 0, new b_2(context, paycode, listener));
		msg.sendToTarget();
	}

	public static String getReason(int code) {
		switch (code) {
		case PurchaseCode.INIT_OK:
			return "初始化成功";
		case PurchaseCode.SESSION_OK:
			return "计费会话已建立";
		case PurchaseCode.ORDER_OK:
			return "订购成功";
		case PurchaseCode.AUTH_OK:
			return "已订购";
		case PurchaseCode.INIT_NO_APPID:
			return "缺少应用ID";
		case PurchaseCode.INIT_NO_APPKEY:
			return "缺少应用密钥";
		case PurchaseCode.AUTH_NO_ORDER:
			return "未订购";
		case PurchaseCode.BILL_CANCEL:
			return "取消订购";
		default:
			return "未知错误";
		}
	}

	public static void setAnswerPaid(String orderId) {
		mm.purchasesdk.a.b.setAnswerPaid(orderId);
	}
}
