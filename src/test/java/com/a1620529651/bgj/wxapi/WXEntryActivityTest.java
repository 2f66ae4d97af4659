/*
 * Checks that the entry activity, launched with answer extras, finishes itself and rebroadcasts
 * the answer only to its own app's package under the share action. answer builds the launching
 * Intent, and deliver starts the activity, checks it finished and the broadcast's target, then
 * returns the latest broadcast for each test's extra checks.
 */
package com.a1620529651.bgj.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private Intent answer(int type, int errCode, String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("wx_resp_type", type).putExtra("wx_resp_errcode", errCode)
				.putExtra("wx_resp_errstr", "done");
		// The code extra is added only when given, so the cancel case has none to forward.
		return code == null ? intent : intent.putExtra("wx_resp_code", code);
	}

	private Intent deliver(Intent answer) {
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(activity.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The latest broadcast is the one this launch sent.
		Intent broadcast = sent.get(sent.size() - 1);
		assertEquals("com.a1620529651.bgj.weixinshare", broadcast.getAction());
		assertEquals("com.a1620529651.bgj", broadcast.getPackage());
		return broadcast;
	}

	@Test
	public void aSignInAnswerIsBroadcastWithItsCode() {
		Intent broadcast = deliver(answer(1, 0, "CODE-42"));
		// Defaults differ from the expected values, so a missing extra fails.
		assertEquals(0, broadcast.getIntExtra("errCode", 99));
		assertEquals(1, broadcast.getIntExtra("type", 0));
		assertEquals("done", broadcast.getStringExtra("msg"));
		assertEquals("CODE-42", broadcast.getStringExtra("code"));
	}

	@Test
	public void aCancelledShareIsBroadcastWithoutCode() {
		Intent broadcast = deliver(answer(2, -2, null));
		assertEquals(-2, broadcast.getIntExtra("errCode", 99));
		assertEquals(2, broadcast.getIntExtra("type", 0));
		// With no code extra in, none may appear in the broadcast.
		assertFalse(broadcast.hasExtra("code"));
	}
}
