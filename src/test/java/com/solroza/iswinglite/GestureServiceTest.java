/*
 * Feeds GestureService synthetic accelerometer samples through the shadow sensor manager. The
 * tests check which gesture a swing is taken for and what it starts, how try mode answers the
 * detail screen, and how sendData posts and clears the four sample buffers. A swing is 35 samples
 * of a rest posture, one sample of the first peak and 25 of the opposite one. Swings within a test
 * run in order, since each decision starts the pause that swing waits out first.
 */
package com.solroza.iswinglite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * GestureService as the main screen starts it, fed accelerometer samples through the sensor
 * manager. Samples are spaced in real time, since the service times them with the real clock.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureServiceTest {

	/**
	 * Each rest vector puts gravity, 9.8, on a different axis; the tests pair FLAT with the ping
	 * gestures, SIDE with ce and UPRIGHT with li.
	 */
	private static final float[] FLAT = { 0, 0, 9.8f };
	private static final float[] SIDE = { 9.8f, 0, 0 };
	private static final float[] UPRIGHT = { 0, 9.8f, 0 };
	/**
	 * Peaks along z well above and below gravity; a swing passes through one and then the other.
	 */
	private static final float[] Z_HIGH = { 0, 0, 40 };
	private static final float[] Z_LOW = { 0, 0, -20 };

	private final Application app = RuntimeEnvironment.getApplication();
	private final SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * A shadow sensor that sensorOn adds to the manager before the service is created.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/**
	 * The sensor is added before the click and creation, so it is there when the service's
	 * onCreate registers its listener.
	 */
	private ServiceController<GestureService> sensorOn(GestureSensor main) {
		shadowOf(sm).addSensor(accelerometer);
		main.findViewById(R.id.btn_opensensor).performClick();
		return Robolectric.buildService(GestureService.class, shadowOf(app).getNextStartedService()).create();
	}

	private void feed(float[] values, int samples) throws InterruptedException {
		for (int i = 0; i < samples; i++) {
			shadowOf(sm).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values.clone()).build());
			Thread.sleep(2);
		}
	}

	/**
	 * Waits out the pause after a decision, holds the phone at rest long enough to set the posture,
	 * then swings it to first and on to then.
	 */
	private void swing(float[] rest, float[] first, float[] then) throws InterruptedException {
		Thread.sleep(510);
		// With 2 ms sleeps, 35 rest samples span at least 70 ms of stillness before the swing.
		feed(rest, 35);
		feed(first, 1);
		feed(then, 25);
	}

	/** Try mode lives in static fields; a failed try must not leave later tests in it. */
	@After
	public void leaveTryMode() {
		GestureService.isTest = false;
		GestureService.detail = null;
		GestureService.trygest = null;
	}

	@Test
	public void flatSwingStartsTheBoundAppOrHomeAndNothingWithoutBinding() throws Exception {
		// Binding to this app's own MainAct gives a real component to compare the started intent
		// with.
		GestureDetailTest.bind("ping_up", "com.solroza.iswinglite,com.solroza.iswinglite.MainAct");
		GestureDetailTest.bind("ping_down", "android_back_home,android_back_home");
		GestureSensor main = Robolectric.buildActivity(GestureSensor.class).setup().get();
		ServiceController<GestureService> service = sensorOn(main);

		// Flat, high z then low z is taken for ping_up; the reversed order below is ping_down.
		swing(FLAT, Z_HIGH, Z_LOW);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, MainAct.class), started.getComponent());

		swing(FLAT, Z_LOW, Z_HIGH);
		started = shadowOf(app).getNextStartedActivity();
		// The home binding starts a MAIN intent in the HOME category instead of naming a
		// component.
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_HOME));

		GestureDataHelper helper = new GestureDataHelper(app);
		helper.DelGestureInfo("ping_up");
		helper.Close();
		swing(FLAT, Z_HIGH, Z_LOW);
		// Each decision adds one entry separated by "<br><br>", so three swings give three parts
		// whether or not a separator trails, as split drops trailing empty strings.
		assertEquals(3, service.get().history.split("<br><br>").length);
		// With its row deleted, the recognized ping_up starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		service.destroy();
	}

	@Test
	public void eachPostureTellsItsSwingsApart() throws Exception {
		// The thirteenth entry, ce_down, is what the extra swing with gravity on negative x must
		// be taken for.
		String[] gestures = { "ping_left", "ping_right", "ping_up", "ping_down", "ce_left", "ce_right",
				"ce_up", "ce_down", "li_left", "li_right", "li_up", "li_down", "ce_down" };
		float[][][] swings = {
				// flat: x and y swing together and the x order tells left from right
				{ FLAT, { -20, -20, 9.8f }, { 20, 20, 9.8f } },
				{ FLAT, { 20, 20, 9.8f }, { -20, -20, 9.8f } },
				{ FLAT, Z_HIGH, Z_LOW },
				{ FLAT, Z_LOW, Z_HIGH },
				// side: y and z together, the z order tells left from right; x alone is up or down
				{ SIDE, { 9.8f, -15, 10 }, { 9.8f, 15, -10 } },
				{ SIDE, { 9.8f, -15, -10 }, { 9.8f, 15, 10 } },
				{ SIDE, { 40, 0, 0 }, { -20, 0, 0 } },
				{ SIDE, { -20, 0, 0 }, { 40, 0, 0 } },
				// upright: x and y together; z alone is forward or backward
				{ UPRIGHT, { -20, -5, 0 }, { 20, 9.8f, 0 } },
				{ UPRIGHT, { 20, -5, 0 }, { -20, 9.8f, 0 } },
				{ UPRIGHT, { 0, 9.8f, 40 }, { 0, 9.8f, -20 } },
				{ UPRIGHT, { 0, 9.8f, -20 }, { 0, 9.8f, 40 } },
				// on the other side the x order means the opposite
				{ { -9.8f, 0, 0 }, { 20, 0, 0 }, { -40, 0, 0 } } };
		// Only the twelve distinct ids are bound; bindapp "com.example.apps,<gestid>" makes the
		// started component's class name equal the gesture id, which the check below compares.
		for (int i = 0; i < 12; i++) {
			GestureDetailTest.bind(gestures[i], "com.example.apps," + gestures[i]);
		}
		ServiceController<GestureService> service = sensorOn(Robolectric.buildActivity(GestureSensor.class).setup().get());
		for (int i = 0; i < swings.length; i++) {
			swing(swings[i][0], swings[i][1], swings[i][2]);
			Intent started = shadowOf(app).getNextStartedActivity();
			// null when nothing started, so a missed swing fails the comparison instead of
			// throwing.
			assertEquals(gestures[i], started == null ? null : started.getComponent().getClassName());
		}
		service.destroy();
	}

	@Test
	public void tryAnswersOkForTheTriedGestureErrorForAnotherAndShowsTheTimeout() throws Exception {
		GestureDetailTest.bind("ping_up", "com.solroza.iswinglite,com.solroza.iswinglite.MainAct");
		GestureSensor main = Robolectric.buildActivity(GestureSensor.class).setup().get();
		ServiceController<GestureService> service = sensorOn(main);
		main.findViewById(R.id.ping_up).performClick();
		GestureDetail detail = Robolectric.buildActivity(GestureDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
		TextView txt_try = (TextView) detail.findViewById(R.id.txt_try);

		// The try button puts the service into try mode for the detail's gesture through static
		// fields.
		detail.findViewById(R.id.btn_try).performClick();
		assertTrue(GestureService.isTest);
		assertEquals("ping_up", GestureService.trygest);
		// A ping_down swing while trying ping_up shows the flat posture text and the error text.
		swing(FLAT, Z_LOW, Z_HIGH);
		assertEquals(detail.getString(R.string.zitai_pingdesc), detail.txt_zitai.getText().toString());
		assertEquals(detail.getString(R.string.try_error), txt_try.getText().toString());

		// The matching swing answers ok, leaves try mode and launches nothing, even though ping_up
		// is bound.
		swing(FLAT, Z_HIGH, Z_LOW);
		assertEquals(detail.getString(R.string.try_ok), txt_try.getText().toString());
		assertFalse(GestureService.isTest);
		assertNull(shadowOf(app).getNextStartedActivity());

		detail.sendMessage(65537, "");
		// Idling the main looper lets the posted message run before the texts are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(detail.getString(R.string.try_timeout), txt_try.getText().toString());
		assertEquals(detail.getString(R.string.btn_tryagain), ((Button) detail.findViewById(R.id.btn_try)).getText().toString());
		service.destroy();
	}

	@Test
	public void sendPostsTheFourBuffersToTheTypedAddressAndKeepsThemOnFailure() throws Exception {
		final Map<String, String> form = new HashMap<String, String>();
		// Port 0 makes the system pick a free port, read back below through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/srvsensor/receiver", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String pair : body.split("&")) {
					// The limit of 2 keeps any '=' inside a value, such as "str_acc_x=1.5,...", in
					// the value.
					String[] kv = pair.split("=", 2);
					form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
				}
				// -1 sends the 200 answer without a body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		GestureSensor main = Robolectric.buildActivity(GestureSensor.class).setup().get();
		ServiceController<GestureService> service = sensorOn(main);
		GestureService gs = service.get();
		feed(new float[] { 1.5f, -2f, 9.8f }, 3);
		// The buffers are copied before sending, since a successful send resets them.
		String[] sent = { gs.str_acc_x.toString(), gs.str_acc_y.toString(), gs.str_acc_z.toString(), gs.str_acc_t.toString() };
		// Each buffer starts with its name and "=", then one value and a comma per sample: three
		// samples of 1.5 give "1.5,1.5,1.5,".
		assertTrue(sent[0].startsWith("str_acc_x=1.5,1.5,1.5,"));

		((EditText) main.findViewById(R.id.ipaddr)).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		main.findViewById(R.id.btn_send).performClick();
		assertEquals(sent[0], form.get("str_acc_x"));
		assertEquals(sent[1], form.get("str_acc_y"));
		assertEquals(sent[2], form.get("str_acc_z"));
		assertEquals(sent[3], form.get("str_acc_t"));
		// After a successful post each buffer is back to just its prefix.
		assertEquals("str_acc_x=", gs.str_acc_x.toString());

		server.stop(0);
		feed(new float[] { 1.5f, -2f, 9.8f }, 1);
		// With the server stopped the post fails, sendData returns false and the new sample stays
		// in the buffer after the prefix.
		assertFalse(gs.sendData());
		assertEquals("str_acc_x=1.5,", gs.str_acc_x.toString());
		assertEquals(1, ShadowToast.shownToastCount());

		main.findViewById(R.id.btn_closesensor).performClick();
		service.destroy();
		// With the service stopped and destroyed, the send button shows no further toast.
		main.findViewById(R.id.btn_send).performClick();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
