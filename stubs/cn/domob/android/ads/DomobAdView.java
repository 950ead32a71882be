/*
 * Stand-in for the Domob ad SDK's banner view, which can't be had here. It is a plain empty View:
 * it shows no ads and makes no requests.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.view.View;

public class DomobAdView extends View {

	public DomobAdView(Context context) {
		super(context);
	}

	public void setRequestInterval(int seconds) {
	}
}
