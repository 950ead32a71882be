/*
 * Runs GestureDataHelper against Robolectric's database. UpdateGestureInfo inserts a row for a new
 * gesture id and updates it in place for a known one. DelGestureInfo removes the row, and
 * getGestureInfo returns null again.
 */
package com.solroza.iswinglite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureDataHelperTest {

	@Test
	public void upsertInsertsThenUpdatesAndDeleteRemovesTheRow() {
		GestureDataHelper helper = new GestureDataHelper(RuntimeEnvironment.getApplication());
		// Checking for null first proves the later row came from this test's insert.
		assertNull(helper.getGestureInfo("ping_up"));

		GestureVo gest = new GestureVo();
		gest.setGestid("ping_up");
		gest.setBindapp("com.example.a,com.example.a.Main");
		gest.setOther1("x");
		assertTrue(helper.UpdateGestureInfo(gest) > 0);

		gest.setBindapp("com.example.b,com.example.b.Main");
		// Exactly 1 shows the second call changed the existing row instead of adding a second one.
		assertEquals(1, helper.UpdateGestureInfo(gest));
		GestureVo read = helper.getGestureInfo("ping_up");
		assertEquals("ping_up", read.getGestid());
		assertEquals("com.example.b,com.example.b.Main", read.getBindapp());
		assertEquals("x", read.getOther1());

		assertEquals(1, helper.DelGestureInfo("ping_up"));
		assertNull(helper.getGestureInfo("ping_up"));
		helper.Close();
	}
}
