/*
 * Worker HandlerThread that runs purchase steps off the caller's thread. Requests enter through
 * workHandler, a ReqHandler on this looper. Each step replies through replyHandler with what equal
 * to its step code and a status code in arg1. Most replies also carry the request in obj. Call
 * start() before getHandler(), and setReplyHandler before any message, because replies dereference
 * replyHandler. Status is also kept in the static PurchaseCode, and authManager is static and
 * created lazily, so both are shared across instances.
 */
package mm.purchasesdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import mm.purchasesdk.b.a;
import mm.purchasesdk.j.c;
import mm.purchasesdk.j.d;

public class TaskThread extends HandlerThread {

	Handler workHandler;
	Handler replyHandler;
	
	private static a authManager;
	
	/**
	 * Package-private and static so ReqHandler can set it.
	 */
	static boolean orderFailed = false;
	
	public static boolean isOrderFailed() {
		return orderFailed;
	}
	
	public static a getAuthManager() {
		return authManager;
	}

	public TaskThread(String name) {
		super(name);
	}
	
	/**
	 * 初始化
	 * */
	void init(b_2 toReply) {
		
		d.a("TaskThread", "init() called");
		
		// Each check stops at the first nonzero code and reports that code. Only after both pass
		// does the result come from mm.purchasesdk.c.a.a.
		int ret =e_2.b(c.c());
		
		if(ret != 0) {
			sendInitResult(toReply, ret);
			return;
		}
		
		ret = mm.purchasesdk.e.b.a();
		if (ret!=0){
			sendInitResult(toReply, ret);
			return;
		}
		
		c.y();
		ret = mm.purchasesdk.c.a.a(toReply);
		
		c.e(mm.purchasesdk.e.b.b().b.b);

		sendInitResult(toReply, ret);
	}
	
	private void sendInitResult(b_2 toReply, int ret) {
		Message msg = replyHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = ret;
		msg.obj = toReply;
		msg.sendToTarget();
	}
	
	void handleOrderResult(b_2 toReply, Bundle data) {
		String orderID = null;
		String leftDay = null;
		
		//根据验证结果回调相应函数
		int code = mm.purchasesdk.b.b.a(authManager, data);
		
		PurchaseCode.setStatusCode(code);
		
		if(code == 104) {
			PurchaseCode.setStatusCode(102);
			orderID = data.getString("OrderId");
			leftDay = data.getString("LeftDay");
			Bundle buildle = new Bundle();
			buildle.putString("OrderId", orderID);
			buildle.putString("LeftDay", leftDay);
			c.h(orderID);
			c.g(leftDay);
			
			Message msg = replyHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = 102;
			msg.obj = toReply;
			msg.setData(buildle);
			msg.sendToTarget();
		} else {
			d.c("TaskThread", " order fail =" + code);
			Message msg = replyHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = PurchaseCode.getStatusCode();
			msg.obj = toReply;
			msg.sendToTarget();
		}
	}
	
	/**
	 * 检查
	 * */
	final void checkSession(b_2 req) {
		int code = 0;
		
		mm.purchasesdk.h.a.a();
		String sessionID = c.v(); 
		
		// A non-blank session id sets status 101. Otherwise the status left by earlier steps is
		// sent unchanged.
		if (sessionID != null && sessionID.trim().length() != 0) {
			code = 101;
			PurchaseCode.setStatusCode(code);
			sendSessionResult(req, code);
		} else {
			code = PurchaseCode.getStatusCode();
			sendSessionResult(req, code);
		}
	}
	
	private void sendSessionResult(b_2 req, int code) {
		Message msg = replyHandler.obtainMessage();
		msg.what = 1;
		msg.arg1 = code;
		msg.obj = req;
		msg.sendToTarget();
	}
	
	/**
	 * 授权
	 **/
	final void authorize(b_2 req) {
		// checkAuth sends its own reply, so its return value is not needed.
		checkAuth(req);
	}
	
	/**
	 * 验证
	 **/
	final void checkLocalState(b_2 req) {
		int flag = new mm.purchasesdk.i.a().a();
		PurchaseCode.setStatusCode(flag);
		Message msg = replyHandler.obtainMessage();
		msg.what = 3;
		msg.arg1 = flag;
		msg.obj = req;
		msg.sendToTarget();
	}

	final void verifyAuth(b_2 req) {
		int code = 0;
		if(authManager == null){
			authManager = new a();
		}
		// Only an explicit false sets 240; null or true keep the current status. This reply sets
		// no obj.
		Boolean iResult = mm.purchasesdk.a.b.a(authManager);		
		if(null != iResult && !iResult){
			code = 240;
			PurchaseCode.setStatusCode(code);
		}
		Message msg = replyHandler.obtainMessage();
		msg.what = 4;
		msg.arg1 = PurchaseCode.getStatusCode();
		msg.sendToTarget();
	}
	
	/**
	 * 校验授权
	 * */
	private int checkAuth(b_2 toCheck) {
		int code = 104;
		
		if(authManager == null){
			authManager = new a();
		}
		
		// Hands c.t() to the manager before the check, which verifyAuth does not do.
		authManager.a((c.t()));
		
		Boolean ret = mm.purchasesdk.a.b.a(authManager);

		// All three outcomes reply with what=2. Only false changes the status, to 240.
		if(ret == null) {
			d.c("TaskThread", "AuthManager checkAuth ret = null."+"code="+PurchaseCode.getStatusCode());
			Message msg = replyHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = PurchaseCode.getStatusCode();
			msg.obj = toCheck;
			msg.sendToTarget();
		} else if(ret) {
			d.a("TaskThread", "AuthManager checkAuth ret = " + PurchaseCode.getStatusCode());
			Message msg = replyHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = PurchaseCode.getStatusCode();
			msg.obj = toCheck;
			msg.sendToTarget();
		} else {
			code = 240;
			PurchaseCode.setStatusCode(code);
			Message msg = replyHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = PurchaseCode.getStatusCode();
			msg.obj = toCheck;
			msg.sendToTarget();
		}
		
		return 104;
	}

	public void initHandler() {
		// Before start() the looper is null and the Handler constructor fails.
		workHandler = new ReqHandler(this, getLooper());
	}
	
	public void setReplyHandler(Handler handler) {
		this.replyHandler = handler;
	}
	
	public Handler getHandler() {
		// Created on first request if initHandler was not called.
		if(workHandler == null) {
			initHandler();
		}
		return workHandler;
	}
}
