/*
 * Checks the main screen as the launcher opens it. The manifest's launch intent must resolve to
 * GestureSensor, and each of the twelve rows must be shown and start GestureDetail with its own
 * gesture id. The sensor buttons must start and stop GestureService, whose creation registers its
 * accelerometer listener and whose destruction removes it. The readme button must open MainAct
 * with the usage text. Robolectric only records startService and stopService, so the service's
 * lifecycle is run by hand through a ServiceController.
 */
package com.solroza.iswinglite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GestureSensorTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launcherOpensMainScreenWhoseTwelveRowsOpenTheirGesture() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GestureSensor.class.getName(), launch.getComponent().getClassName());
		GestureSensor main = Robolectric.buildActivity(GestureSensor.class, launch).setup().get();
		// onCreate stores the built activity in the static instance.
		assertSame(main, GestureSensor.instance);

		// These ids must match the row ids' entry names in the layout, since both the lookup and
		// the expected extra use them.
		String[] gestures = { "ping_left", "ping_right", "ping_up", "ping_down", "ce_left", "ce_right",
				"ce_up", "ce_down", "li_left", "li_right", "li_up", "li_down" };
		for (String gestid : gestures) {
			View row = main.findViewById(main.getResources().getIdentifier(gestid, "id", app.getPackageName()));
			// isShown also requires every parent to be visible, so a row hidden by its container
			// fails here.
			assertTrue(gestid, row.isShown());
			row.performClick();
			Intent detail = shadowOf(app).getNextStartedActivity();
			assertEquals(GestureDetail.class.getName(), detail.getComponent().getClassName());
			assertEquals(gestid, detail.getStringExtra("gestid"));
		}
	}

	@Test
	public void sensorButtonsStartAndStopTheServiceThatHoldsTheListener() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Adds an accelerometer so the service has a sensor to register its listener for.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		GestureSensor main = Robolectric.buildActivity(GestureSensor.class).setup().get();

		main.findViewById(R.id.btn_opensensor).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GestureService.class.getName(), started.getComponent().getClassName());
		// Only onCreate runs here, and the assertion shows the listener is registered by then.
		ServiceController<GestureService> service = Robolectric.buildService(GestureService.class, started).create();
		assertTrue(shadowOf(sm).hasListener(service.get().lsn_accelerometer));

		main.findViewById(R.id.btn_closesensor).performClick();
		// The click only records the stop; destroy below runs onDestroy, which removes the
		// listener.
		assertEquals(GestureService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertFalse(shadowOf(sm).hasListener(service.get().lsn_accelerometer));
	}

	@Test
	public void readmeButtonShowsTheUsageText() {
		GestureSensor main = Robolectric.buildActivity(GestureSensor.class).setup().get();
		main.findViewById(R.id.btn_readme).performClick();
		Intent readme = shadowOf(app).getNextStartedActivity();
		assertEquals(MainAct.class.getName(), readme.getComponent().getClassName());

		MainAct act = Robolectric.buildActivity(MainAct.class, readme).setup().get();
		// MainAct's content view is a group whose first child is the TextView holding the usage
		// text.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(act.getString(R.string.textmsg), ((TextView) scroll.getChildAt(0)).getText().toString());
	}
}
