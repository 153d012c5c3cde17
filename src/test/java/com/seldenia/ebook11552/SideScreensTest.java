/*
 * Robolectric tests for the screens around the reader: the main screen's popup menu, About, More
 * settings, the update check, feedback, the SMS recommendation, the statement, the tutorial, the
 * market page and the news notification service. Each test starts from Host.prepare and so gets a
 * newly started server; tests change its app map, its advice list and the network state to steer
 * what the app shows. The helpers open screens by clicking visible text or views and read back the
 * intent each click starts, checking only its target class. Host.open builds the screen from that
 * intent only when the test needs the next screen.
 */
package com.seldenia.ebook11552;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.internal.telephony.ISms;
import com.seldenia.ebook11552.activity.AboutActivity;
import com.seldenia.ebook11552.activity.MainActivity;
import com.seldenia.ebook11552.activity.MarketActivity;
import com.seldenia.ebook11552.activity.MoreSettingActivity;
import com.seldenia.ebook11552.activity.NotifyService;
import com.seldenia.ebook11552.activity.OpinionActivity;
import com.seldenia.ebook11552.activity.RecommendActivity;
import com.seldenia.ebook11552.activity.StatementActivty;
import com.seldenia.ebook11552.activity.TutorialsActivity;
import com.seldenia.ebook11552.base.Constant;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
	/**
	 * The test's application, used for popups, started services, preferences and system services.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Each test gets a newly started server and Wi-Fi state.
		Host.prepare();
	}

	/** Menu opens the popup and closes it; each entry opens its screen (share: CallsTest), exit asks. */
	@Test
	public void mainMenuOpensEachEntry() throws Exception {
		Activity main = Host.next(Host.start());
		// Here only the key-down opens the popup; the same key on the popup's root closes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
		// Idles so the popup is showing before the second key press.
		shadowOf(Looper.getMainLooper()).idle();
		popup.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(popup.isShowing());
		opens(AboutActivity.class, menu(main, "关于"));
		opens(MarketActivity.class, menu(main, "热门应用"));
		opens(MoreSettingActivity.class, menu(main, "更多设置"));
		// Exit starts no screen; it asks first, and since nothing confirms, the main screen stays
		// open.
		assertNull(menu(main, "退出"));
		assertEquals("确定退出客户端吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(main.isFinishing());
	}

	/** About shows the name, the version and the server's author. */
	@Test
	public void aboutShowsTheServersAuthor() throws Exception {
		// Set before launch, so the About screen shows the changed author.
		Host.server.app.put("author", "青山工作室");
		String about = Host.screen(Host.open(menu(Host.next(Host.start()), "关于")));
		// The name and the version share a line, separated by two spaces.
		assertTrue(about.contains("山海书简  1.0.0"));
		assertTrue(about.contains("应用制作人：青山工作室"));
	}

	/** The notification toggle starts and stops the service and is kept; the rows open their screens. */
	@Test
	public void moreSettingsToggleAndRows() throws Exception {
		Activity main = Host.next(Host.start());
		Activity more = Host.open(menu(main, "更多设置"));
		// With no saved setting the toggle starts on, so the first click turns it off and stops
		// the service.
		more.findViewById(R.id.appinfo_toggle).performClick();
		opens(NotifyService.class, shadowOf(mApp).getNextStoppedService());
		assertFalse(mApp.getSharedPreferences("SP", 0).getBoolean("isNotify", true));
		more = Host.open(menu(main, "更多设置"));
		assertFalse(((ToggleButton) more.findViewById(R.id.appinfo_toggle)).isChecked());
		// Clears the service started at launch, so the next check sees only the one the toggle
		// starts.
		shadowOf(mApp).clearStartedServices();
		more.findViewById(R.id.appinfo_toggle).performClick();
		opens(NotifyService.class, shadowOf(mApp).getNextStartedService());
		assertTrue(mApp.getSharedPreferences("SP", 0).getBoolean("isNotify", false));

		more.findViewById(R.id.setting_item_checkUpdate).performClick();
		// With isupdate not set, the check ends in a toast.
		assertEquals("当前已是最新版本。", ShadowToast.getTextOfLatestToast());
		Intent guide = tap(more, R.id.setting_item_guide);
		opens(TutorialsActivity.class, guide);
		// The guide opened from settings carries from_help, which the tutorial test below relies
		// on.
		assertTrue(guide.getBooleanExtra("from_help", false));
		opens(MarketActivity.class, tap(more, R.id.setting_item_market));
		opens(OpinionActivity.class, tap(more, R.id.setting_item_suggest));
		opens(AboutActivity.class, tap(more, R.id.setting_item_about));
		opens(StatementActivty.class, tap(more, R.id.setting_item_statement));
	}

	/** 检查更新 shows the package's dialog when the server offers a new version. */
	@Test
	public void checkUpdateShowsTheServersOffer() throws Exception {
		// The server now offers a new version, and the launch itself shows the offer.
		Host.server.app.put("isupdate", "1");
		Activity start = Host.start();
		// Waits for the dialog that has a negative button, not just any dialog.
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		// After the offer is declined, the launcher moves on to the tutorial; back from it leads
		// to the main screen.
		Activity tutorial = Host.next(start);
		tutorial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Activity more = Host.open(menu(Host.next(tutorial), "更多设置"));
		more.findViewById(R.id.setting_item_checkUpdate).performClick();
		assertEquals("发现新版本1.0.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
	}

	/** The opinion goes to the server, on Wi-Fi and on mobile data; an empty field is refused. */
	@Test
	public void feedbackSendsTheOpinion() throws Exception {
		Activity more = Host.open(menu(Host.next(Host.start()), "更多设置"));
		Activity opinion = Host.open(tap(more, R.id.setting_item_suggest));
		((EditText) opinion.findViewById(R.id.email)).setText("reader@example.com");
		// Only the email is set, so the missing opinion is refused.
		click(opinion.getWindow().getDecorView(), "提交");
		assertEquals("请输入邮箱地址或你的宝贵意见", ShadowToast.getTextOfLatestToast());
		((EditText) opinion.findViewById(R.id.comment_text)).setText("希望增加书架");
		click(opinion.getWindow().getDecorView(), "提交");
		assertTrue(Host.runUntil(() -> "提交意见成功！".equals(ShadowToast.getTextOfLatestToast())));
		// The server keeps each opinion it receives, in order.
		assertEquals(Arrays.asList("希望增加书架"), Host.server.advice);
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The same submit over mobile data must also reach the server.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		click(opinion.getWindow().getDecorView(), "提交");
		assertTrue(Host.runUntil(() -> Host.server.advice.size() == 2));
	}

	/** The server's message, the number check, a picked contact, and a long text sent in parts. */
	@Test
	public void recommendBySms() throws Exception {
		// a phone's SMS service, which Robolectric's device lacks
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
		Activity main = Host.next(Host.start());
		main.startActivity(new Intent(main, RecommendActivity.class));
		Activity recommend = Host.next(main);
		EditText text = recommend.findViewById(R.id.recommend_text);
		// The recommendation text comes from the server's app data.
		assertEquals(Host.server.app.get("recommend"), text.getText().toString());
		EditText phone = recommend.findViewById(R.id.input_phonenum);
		// Ten digits, which are refused as a phone number.
		phone.setText("1380013800");
		click(recommend.getWindow().getDecorView(), "发送");
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());

		Uri contact = Uri.parse("content://contacts/phones/7");
		// The contact lookup returns one row: column 0 holds the name and any other column the
		// number.
		shadowOf(mApp.getContentResolver()).setCursor(contact, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return column == 0 ? "林晚舟" : "13800138000";
			}

			@Override
			public void close() {
			}
		});
		click(recommend.getWindow().getDecorView(), "联系人");
		Intent pick = shadowOf(recommend).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Robolectric does not return the pick by itself, so the result with the contact URI is
		// handed back here.
		shadowOf(recommend).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals("13800138000", phone.getText().toString());

		click(recommend.getWindow().getDecorView(), "发送");
		ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800138000", last.getDestinationAddress());
		// The text is sent in parts; the last part is the tail of the full text and shorter than
		// it.
		assertTrue(text.getText().toString().endsWith(last.getText()));
		assertTrue(last.getText().length() < text.getText().length());
		assertTrue(recommend.isFinishing());
	}

	/** The statement's title and content. */
	@Test
	public void statementShowsItsText() throws Exception {
		Activity more = Host.open(menu(Host.next(Host.start()), "更多设置"));
		String screen = Host.screen(Host.open(tap(more, R.id.setting_item_statement)));
		// The title appears twice before the text begins.
		assertTrue(screen.contains("免责声明\n免责声明\n本应用所收录的作品仅供读者阅读欣赏"));
	}

	/** Four pages that swipe; the go button on the last leads home; none from help; help again after a closed one still has its pages. */
	@Test
	public void tutorialSwipesToTheGoButton() throws Exception {
		Activity main = Host.next(Host.start());
		main.startActivity(new Intent(main, TutorialsActivity.class));
		Activity tutorial = Host.next(main);
		// The four tutorial images sit side by side in this container.
		ViewGroup pages = tutorial.findViewById(R.id.tutorials_container);
		View go = tutorial.findViewById(R.id.tutorials_go);
		assertEquals(4, pages.getChildCount());
		// A leftward swipe moves to the next page.
		swipe(tutorial);
		Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// Drawing the window each round runs the container's scroll step; the wait ends when it
		// has scrolled one page width, to page two.
		assertTrue(Host.runUntil(() -> {
			tutorial.getWindow().getDecorView().draw(screen);
			return pages.getScrollX() == pages.getWidth();
		}));
		assertEquals(View.GONE, go.getVisibility());
		swipe(tutorial);
		swipe(tutorial);
		// Two more swipes reach page four, where the go button shows.
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		// go leads to the main screen and closes the tutorial.
		opens(MainActivity.class, shadowOf(tutorial).getNextStartedActivity());
		assertTrue(tutorial.isFinishing());

		Activity more = Host.open(menu(main, "更多设置"));
		Activity help = Host.open(tap(more, R.id.setting_item_guide));
		for (int i = 0; i < 3; i++) {
			swipe(help);
		}
		// When the tutorial is opened from help, its last page shows no go button.
		assertEquals(View.GONE, help.findViewById(R.id.tutorials_go).getVisibility());
		// A second tutorial with the help intent is created and destroyed; one opened after it
		// must still have bitmaps that are not recycled.
		Robolectric.buildActivity(TutorialsActivity.class, help.getIntent()).setup().destroy();
		ImageView page = (ImageView) ((ViewGroup) Host.open(help.getIntent()).findViewById(R.id.tutorials_container)).getChildAt(0);
		assertFalse(((BitmapDrawable) page.getDrawable()).getBitmap().isRecycled());
	}

	/** The market page loads the server's market URL. */
	@Test
	public void marketLoadsTheServersUrl() throws Exception {
		Activity market = Host.open(menu(Host.next(Host.start()), "热门应用"));
		assertEquals(Host.server.app.get("marketurl"), shadowOf((WebView) market.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** The start runs the service when the setting is on; it notifies for each new news id, keeps it, not again after the last; off cancels. */
	@Test
	public void newsServiceNotifiesOncePerNewsId() throws Exception {
		// With isNotify false, a launch starts no service.
		mApp.getSharedPreferences("SP", 0).edit().putBoolean("isNotify", false).commit();
		Host.start();
		assertNull(shadowOf(mApp).getNextStartedService());
		// Cleared preferences give the default, on, so the launch starts the service.
		mApp.getSharedPreferences("SP", 0).edit().clear().commit();
		Host.start();
		Intent on = shadowOf(mApp).getNextStartedService();
		opens(NotifyService.class, on);
		// A further launch in the same test starts none.
		Host.start();
		assertNull(shadowOf(mApp).getNextStartedService());
		// Set before the service is built, so it picks up these static timings.
		Constant.APP_TASK_TIME = 0;
		Constant.APP_CYCLE_TIME = 200;
		// Built from the intent the launch recorded, then started once.
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, on).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until the service has stored news id 103.
		assertTrue(Host.runUntil(() -> "103".equals(mApp.getSharedPreferences("SP", 0).getString("newsid", ""))));
		Notification news = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("感谢使用，欢迎在意见反馈中告诉我们您的建议。", news.extras.getString(Notification.EXTRA_TEXT));
		// About a second of real time lets further rounds run, and the same id must not notify
		// again.
		long until = System.currentTimeMillis() + 1000;
		Host.runUntil(() -> System.currentTimeMillis() > until);
		assertEquals(1, shadowOf(nm).size());
		// The same Notification object, not a replacement.
		assertSame(news, shadowOf(nm).getAllNotifications().get(0));
		// Destroying the service cancels its notification.
		service.destroy();
		assertEquals(0, shadowOf(nm).size());
	}

	private Intent menu(Activity main, String entry) {
		// Only the key-down, as in the first test, which opens the popup.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		click(popup.getContentView(), entry);
		// Null when the entry starts no screen, as for 退出.
		return shadowOf(main).getNextStartedActivity();
	}

	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Each call takes one intent off the activity's started queue.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void opens(Class<?> screen, Intent intent) {
		// Compares only the target class name; a null intent fails with a NullPointerException.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static void click(View root, String text) {
		// The text names the failure when no visible view with it accepts the click.
		assertTrue(text, find(root, text));
	}

	private static boolean find(View view, String text) {
		// Only a visible TextView with exactly this text counts. performClick is true only when a
		// click listener ran, so a match with no listener lets the search go on.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
			return view.performClick();
		}
		// Searches depth first and stops at the first view that handled the click; the children of
		// a hidden group are still searched.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (find(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void swipe(Activity activity) {
		// Uses the current uptime, so the events carry the present clock.
		long t = SystemClock.uptimeMillis();
		// Drags from x 300 to x 100 at y 100 over 20 ms, a leftward move of 200 px.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
	}
}
