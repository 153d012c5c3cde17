/*
 * Runs on TaskThread's looper and turns each message into one TaskThread step, so steps execute
 * one at a time in arrival order. msg.what selects the step, and a value outside 0–4 does nothing.
 */
package mm.purchasesdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mm.purchasesdk.j.d;

class ReqHandler extends Handler {
	final TaskThread taskThread;
	
	ReqHandler(TaskThread taskThread, Looper looper) {
		super(looper);
		this.taskThread = taskThread;
	}

	@Override
	public void handleMessage(Message msg) {
		// The cast runs before the switch, so an obj of another type throws here.
		b_2 req = (b_2) msg.obj;
		
		d.a("TaskThread","ReqHandler Handler id:" + Thread.currentThread().getId());
		d.a("TaskThread","ReqHandler Handler name:" + Thread.currentThread().getName());
		
		// Reset on every message, so isOrderFailed is true only between a what=2 message with
		// nonzero arg1 and the next message.
		TaskThread.orderFailed = false;
		
		switch (msg.what) {
		case 0:
			taskThread.init(req);
			break;
		case 1:
			taskThread.checkSession(req);
			break;
		case 2:
			int id = msg.arg1;
			Bundle data = msg.getData();
			// arg1 0 starts authorization; any other value processes the order result in the
			// Bundle.
			if (id == 0)
				taskThread.authorize(req);
			else {
				TaskThread.orderFailed = true;
				taskThread.handleOrderResult(req, data);
			}
			break;
		case 3:
			taskThread.checkLocalState(req);
			break;
		case 4:
			taskThread.verifyAuth(req);
			break;
		}
		
		super.handleMessage(msg);
	}
	
}
