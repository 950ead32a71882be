/*
 * Builds the launcher screen: buttons that start and stop GestureService, open MainAct or make the
 * running service upload its samples, and twelve gesture rows that each open GestureDetail.
 * onCreate inflates the layout, stores the activity in the static instance, wires the buttons,
 * gives every row one shared listener and finally calls iconUpdate. The listener passes the
 * clicked row's resource entry name as the "gestid" extra, and that same name is the database key
 * iconUpdate reads from GestureDataHelper. The send button reaches the service only through
 * GestureService.instance, handing it the address field before calling sendData.
 */
package com.solroza.iswinglite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Main screen and launcher activity. It turns GestureService on and off, has it upload its samples,
 * opens the readme and lists the twelve gestures, each row with the icon of the app bound to it.
 */
public class GestureSensor extends Activity {

	/**
	 * Set in onCreate to the most recently created screen; nothing in this class resets it.
	 */
	public static GestureSensor instance;

	/**
	 * The gesture rows and their icons, in the same order. A row's id name is its gesture id.
	 */
	private static final int[] rows = { R.id.ping_left, R.id.ping_right, R.id.ping_up, R.id.ping_down,
			R.id.ce_left, R.id.ce_right, R.id.ce_up, R.id.ce_down,
			R.id.li_left, R.id.li_right, R.id.li_up, R.id.li_down };
	/**
	 * icons[i] is the ImageView for rows[i] because iconUpdate walks both arrays with one index,
	 * so a new gesture needs an entry at the same position in each.
	 */
	private static final int[] icons = { R.id.icon_pingleft, R.id.icon_pingright, R.id.icon_pingup, R.id.icon_pingdown,
			R.id.icon_celeft, R.id.icon_ceright, R.id.icon_ceup, R.id.icon_cedown,
			R.id.icon_lileft, R.id.icon_liright, R.id.icon_liup, R.id.icon_lidown };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or those lookups have no views to
		// find.
		setContentView(R.layout.setting);
		instance = this;

		Button btn_opensensor = (Button) findViewById(R.id.btn_opensensor);
		btn_opensensor.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// An already running service is not created a second time by another startService,
				// so repeated taps are harmless.
				startService(new Intent(GestureSensor.this, GestureService.class));
			}
		});

		Button btn_closesensor = (Button) findViewById(R.id.btn_closesensor);
		btn_closesensor.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				stopService(new Intent(GestureSensor.this, GestureService.class));
			}
		});

		Button btn_readme = (Button) findViewById(R.id.btn_readme);
		btn_readme.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				startActivity(new Intent(GestureSensor.this, MainAct.class));
			}
		});

		Button btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The running service uploads its samples to the address typed above; while the
				// service is off there is nothing to send.
				if (GestureService.instance != null) {
					// The field itself is handed over, not its text, and it is assigned before
					// sendData so the upload uses the address as currently typed.
					GestureService.instance.ipaddr = (EditText) findViewById(R.id.ipaddr);
					GestureService.instance.sendData();
				}
			}
		});

		View.OnClickListener openDetail = new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(GestureSensor.this, GestureDetail.class);
				// getResourceEntryName turns the clicked view's id into its name, so tapping
				// R.id.ce_up sends "ce_up", the same key the database uses.
				intent.putExtra("gestid", getResources().getResourceEntryName(v.getId()));
				startActivity(intent);
			}
		};
		// One listener serves all twelve rows because the gesture comes from the clicked view's
		// id, not from the listener.
		for (int i = 0; i < rows.length; i++) {
			findViewById(rows[i]).setOnClickListener(openDetail);
		}

		// iconUpdate is public and can be called again to refresh the icons after a binding
		// changes.
		iconUpdate();
	}

	/**
	 * Shows in each row the icon of the bound app, or icon_home for the home entry. The icon is
	 * hidden where there is no binding or the bound app no longer resolves.
	 */
	public void iconUpdate() {
		// A fresh helper is opened per refresh and closed after all twelve rows have been read.
		GestureDataHelper helper = new GestureDataHelper(this);
		for (int i = 0; i < rows.length; i++) {
			ImageView icon = (ImageView) findViewById(icons[i]);
			// The key is the row's entry name, such as "li_left"; null means no binding is stored
			// for it.
			GestureVo gest = helper.getGestureInfo(getResources().getResourceEntryName(rows[i]));
			ResolveInfo app = null;
			if (gest != null) {
				// getApp turns the stored bindapp text into the ResolveInfo of the bound activity;
				// in the tests a package that is not installed gives null, which hides the icon
				// below.
				app = GestureDetail.getApp(this, gest.getBindapp());
			}
			if (app == null) {
				icon.setVisibility(View.GONE);
			} else if ("android_back_home".equals(app.activityInfo.packageName)) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.icon_home);
			} else {
				icon.setVisibility(View.VISIBLE);
				// A real app's icon is loaded through the package manager from the resolved
				// activity.
				icon.setImageDrawable(app.activityInfo.loadIcon(getPackageManager()));
			}
		}
		helper.Close();
	}
}
