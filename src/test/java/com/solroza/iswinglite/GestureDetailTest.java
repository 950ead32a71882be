/*
 * Drives GestureSensor, GestureDetail and SelectApp through clicks. Installed apps are faked by
 * registering launcher activities with the shadow package manager, and bindings are written
 * straight through GestureDataHelper. Each screen is built from the intent the shadow application
 * recorded for the click that started it, so its extras are exactly what the app produced. The
 * tests cover showing and clearing a binding, picking an app or the home entry, and keeping the
 * list's scroll position when the checked row is laid out again.
 */
package com.solroza.iswinglite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The detail screen and SelectApp, reached from the main screen as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureDetailTest {

	/**
	 * Bindings are stored as "package,activity class", the form the tests rebuild from packageName
	 * + "," + name to find a list row.
	 */
	private static final String NOTES = "com.example.notes,com.example.notes.MainActivity";
	/**
	 * The home entry repeats its package name in place of an activity class.
	 */
	private static final String HOME = "android_back_home,android_back_home";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Registers pkg + ".MainActivity" with a MAIN/LAUNCHER filter, so install("com.example.notes")
	 * yields exactly the activity NOTES names.
	 */
	private void install(String pkg) {
		ComponentName cn = new ComponentName(pkg, pkg + ".MainActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
	}

	/**
	 * Static and built on the global application, so GestureServiceTest calls it too; other1 is
	 * left unset.
	 */
	static void bind(String gestid, String bindapp) {
		GestureVo gest = new GestureVo();
		gest.setGestid(gestid);
		gest.setBindapp(bindapp);
		GestureDataHelper helper = new GestureDataHelper(RuntimeEnvironment.getApplication());
		helper.UpdateGestureInfo(gest);
		helper.Close();
	}

	/**
	 * Reads the stored row back, null when the gesture has no binding.
	 */
	private GestureVo binding(String gestid) {
		GestureDataHelper helper = new GestureDataHelper(app);
		GestureVo gest = helper.getGestureInfo(gestid);
		helper.Close();
		return gest;
	}

	private GestureDetail openDetail(GestureSensor main, int row) {
		main.findViewById(row).performClick();
		// getNextStartedActivity removes the intent the row's click recorded, so every click here
		// must be paired with exactly one open.
		return Robolectric.buildActivity(GestureDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private SelectApp openSelectApp(GestureDetail detail) {
		detail.findViewById(R.id.btn_selapp).performClick();
		// Same as openDetail, but with the intent recorded by the detail's select button.
		return Robolectric.buildActivity(SelectApp.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void detailShowsGestureAndBoundAppAndClearRemovesTheBinding() {
		install("com.example.notes");
		bind("ce_up", NOTES);
		GestureSensor main = Robolectric.buildActivity(GestureSensor.class).setup().get();
		GestureDetail detail = openDetail(main, R.id.ce_up);

		// Name and description texts must be the ones chosen for ce_up.
		assertEquals(detail.getString(R.string.sideup), ((TextView) detail.findViewById(R.id.gestname)).getText().toString());
		assertEquals(detail.getString(R.string.sideuptext), ((TextView) detail.findViewById(R.id.gesttext)).getText().toString());
		// getCreatedFromResId proves the gesture image was loaded from the drawable named after
		// the gesture.
		assertEquals(R.drawable.ce_up, shadowOf(detail.findViewById(R.id.gesture_icon).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.app_icon).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_clear).getVisibility());

		// Clearing deletes the row and hides both views on the open screen without reopening it.
		detail.findViewById(R.id.btn_clear).performClick();
		assertNull(binding("ce_up"));
		assertEquals(View.GONE, detail.findViewById(R.id.app_icon).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_clear).getVisibility());
	}

	@Test
	public void bindingThatNoLongerResolvesOrIsMissingShowsNoApp() {
		// The bound package is never installed, so the binding exists but resolves to nothing.
		bind("ping_up", "com.example.removed,com.example.removed.Main");
		GestureSensor main = Robolectric.buildActivity(GestureSensor.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.icon_pingup).getVisibility());

		GestureDetail gone = openDetail(main, R.id.ping_up);
		assertEquals(View.GONE, gone.findViewById(R.id.app_icon).getVisibility());
		assertEquals(View.GONE, gone.findViewById(R.id.btn_clear).getVisibility());

		// ping_down has no row at all, and the detail must look the same as for the unresolvable
		// binding.
		GestureDetail none = openDetail(main, R.id.ping_down);
		assertEquals(View.GONE, none.findViewById(R.id.app_icon).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.btn_clear).getVisibility());
	}

	@Test
	public void tappedAppIsStoredAndShowsOnTheMainScreenAfterLeavingTheDetail() {
		install("com.example.notes");
		GestureSensor main = Robolectric.buildActivity(GestureSensor.class).setup().get();
		ImageView icon = (ImageView) main.findViewById(R.id.icon_lileft);
		assertEquals(View.GONE, icon.getVisibility());

		GestureDetail detail = openDetail(main, R.id.li_left);
		SelectApp select = openSelectApp(detail);
		ListView list = (ListView) select.findViewById(R.id.applist);
		// The home entry is always the first item of the list.
		assertEquals("android_back_home", ((ResolveInfo) list.getAdapter().getItem(0)).activityInfo.packageName);
		// The notes row is found by matching package and activity rather than assumed at a fixed
		// position.
		int notes = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ResolveInfo info = (ResolveInfo) list.getAdapter().getItem(i);
			if (NOTES.equals(info.activityInfo.packageName + "," + info.activityInfo.name)) {
				notes = i;
			}
		}
		// A freshly built row view stands in for the clicked view, and the row's position is
		// passed as both position and id.
		list.performItemClick(list.getAdapter().getView(notes, null, list), notes, notes);
		assertEquals(NOTES, binding("li_left").getBindapp());
		assertTrue(select.isFinishing());

		// Pressing back on the detail is what makes the icon on the already open main screen
		// appear.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, icon.getVisibility());
	}

	@Test
	public void currentBindingIsCheckedAndItsRadioButtonStoresHome() {
		install("com.example.notes");
		bind("li_right", NOTES);
		GestureSensor main = Robolectric.buildActivity(GestureSensor.class).setup().get();
		GestureDetail detail = openDetail(main, R.id.li_right);
		SelectApp select = openSelectApp(detail);
		ListView list = (ListView) select.findViewById(R.id.applist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ResolveInfo info = (ResolveInfo) list.getAdapter().getItem(i);
			// The adapter gives each row's RadioButton the row position as its id, which is how
			// findViewById(i) locates it.
			RadioButton radio = (RadioButton) list.getAdapter().getView(i, null, list).findViewById(i);
			// Exactly one radio, the one for the stored binding, may be checked.
			assertEquals(NOTES.equals(info.activityInfo.packageName + "," + info.activityInfo.name), radio.isChecked());
		}

		// Clicking row 0's radio stores the home binding and finishes the screen, just as an item
		// click would.
		list.getAdapter().getView(0, null, list).findViewById(0).performClick();
		assertEquals(HOME, binding("li_right").getBindapp());
		assertTrue(select.isFinishing());

		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ImageView icon = (ImageView) main.findViewById(R.id.icon_liright);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(R.drawable.icon_home, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void scrollingBackToTheCheckedRowLeavesTheListWhereTheUserPutIt() {
		// Thirty extra apps make the list taller than the screen, as the scroll assertions below
		// rely on.
		for (int i = 10; i < 40; i++) {
			install("com.example.app" + i);
		}
		bind("ping_left", "com.example.app15,com.example.app15.MainActivity");
		// A user scrolls by touch.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		GestureSensor main = Robolectric.buildActivity(GestureSensor.class).setup().get();
		SelectApp select = openSelectApp(openDetail(main, R.id.ping_left));
		ListView list = (ListView) select.findViewById(R.id.applist);
		// app15, the bound app, sits at position 6, the row the rest of the test scrolls away from
		// and back to.
		assertEquals("com.example.app15", ((ResolveInfo) list.getAdapter().getItem(6)).activityInfo.packageName);
		// Scrolling far past row 6 pushes the checked row off the screen.
		list.scrollListBy(1000);
		assertTrue(list.getFirstVisiblePosition() > 6);
		// Scrolling partway back makes row 6 visible again without being the first row.
		list.scrollListBy(-150);
		int first = list.getFirstVisiblePosition();
		assertTrue(first < 6 && list.getLastVisiblePosition() > 6);
		// A new layout pass must keep the first visible row where the user left it instead of
		// jumping to the checked row.
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first, list.getFirstVisiblePosition());
		assertTrue(((RadioButton) list.findViewById(6)).isChecked());
	}
}
