/*
 * Detail screen for one gesture, chosen by the "gestid" extra. It shows the gesture's name,
 * description and picture, the icon of any app bound to it, and buttons to clear that binding,
 * choose an app or test the gesture. Bindings are read and deleted through a GestureDataHelper
 * that is opened and closed for each call. A test writes static fields on GestureService (isTest,
 * detail, trygest, zitai) and arms a timer; when the timer fires, the timer thread clears those
 * fields and posts the timeout code, and the handler then updates the views on the UI thread. Any
 * key press also clears the test fields.
 */
package com.solroza.iswinglite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GestureDetail extends Activity {

	/**
	 * Gesture id from the launching intent, such as "ping_left"; it keys the database row and
	 * picks the texts and images shown.
	 */
	private String gestid;
	/**
	 * Milliseconds a test waits before the timer reports a timeout.
	 */
	private static final int MAX_IDLE_TIME = 20000;
	/**
	 * Message code for the timeout; the handler matches it in its switch and ignores any other
	 * code.
	 */
	private static final int timeout=65537;
	
	/**
	 * Created in onCreate on the UI thread, so messages sent from the timer thread are handled
	 * there; it is null before onCreate runs.
	 */
	public Handler handle;
	public TextView txt_zitai;
	public Button btn_try;
	public TextView txt_try;
	/**
	 * Timer of the latest test click, kept so that the next click can cancel it.
	 */
	private Timer timer1;
	
	/**
	 * Wraps what and obj in a Message and queues it on handle; the timer thread can call it
	 * because the Handler runs messages on the thread that created it.
	 */
	public void sendMessage(int what,Object message){
		Message handle_message=new Message();
		handle_message.what=what;
		handle_message.obj=message;
		handle.sendMessage(handle_message);
	}
	
	public Handler getHandler() {
		return handle;
	}
	
	/**
	 * Opens a helper for this one lookup and closes it before returning the row, or null when no
	 * binding is stored.
	 */
	private GestureVo getGestureInfo(String gestId) {
		GestureDataHelper helper = new GestureDataHelper(GestureDetail.this);
		GestureVo gest = helper.getGestureInfo(gestId);
		helper.Close();
		return gest;
	}
	
	/**
	 * Deletes the stored row for gestId, which removes its app binding; if no row exists, nothing
	 * is deleted.
	 */
	private void delGestureInfo(String gestId) {
		GestureDataHelper helper = new GestureDataHelper(GestureDetail.this);
		helper.DelGestureInfo(gestId);
		helper.Close();
	}
	
	/**
	 * Finds the launcher activity whose "packageName,name" equals key, ignoring case, or returns
	 * null; key must be non-null. A pseudo home entry is inserted first, so the key
	 * "android_back_home,android_back_home" matches it before any installed app.
	 */
	static ResolveInfo getApp(Context context, String key) {
		PackageManager pm=context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mApps = pm.queryIntentActivities(mainIntent, 0);
        
        // ADD HOME
    	ResolveInfo home = new ResolveInfo();
    	home.activityInfo = new ActivityInfo();
    	home.activityInfo.packageName = "android_back_home";
    	home.activityInfo.name = "android_back_home";
    	mApps.add(0, home);
        
        for (int i = 0; i < mApps.size(); i++) {
        	ResolveInfo app = mApps.get(i);
        	if (key.equalsIgnoreCase(app.activityInfo.packageName + "," + app.activityInfo.name)) {
        		return app;
        	}
        }
    	return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_content_new);

		// Adds a banner ad view that fills the width of the adLayout container and uses a request
		// interval of 20.
		LinearLayout adContainer = (LinearLayout)findViewById(R.id.adLayout);
		DomobAdView adview = new DomobAdView(this);
		DomobAdManager.setPublisherId("YOUR_DOMOB_PUBLISHER_ID");
		DomobAdManager.setIsTestMode(false);
		adview.setRequestInterval(20);
		adContainer.addView(adview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// getExtras must be non-null; a missing "gestid" leaves gestid null, so none of the id
		// branches below match.
		Bundle bundle = getIntent().getExtras();
		gestid = bundle.getString("gestid");

		ImageView gesture_icon = (ImageView) findViewById(R.id.gesture_icon);
		// The icon and the clear button show only when a row exists and its bindapp resolves to a
		// launcher entry; in every other case both are hidden.
		GestureVo gest = getGestureInfo(gestid);
		if (gest != null) {
		    ResolveInfo app = getApp(this, gest.getBindapp());
		    if (app != null) {
		        ImageView app_icon = (ImageView) findViewById(R.id.app_icon);
		        app_icon.setVisibility(View.VISIBLE);
		        // The home pseudo entry has no real activity to load an icon from, so the bundled
		        // icon_home drawable is shown instead.
		        if ((app.activityInfo.packageName + "," + app.activityInfo.name).indexOf("android_back_home") != -1) {
		        	app_icon.setImageResource(R.drawable.icon_home);
		        } else {
			        app_icon.setImageDrawable(app.activityInfo.loadIcon(this.getPackageManager()));
		        }

		        Button btn_clear = (Button) findViewById(R.id.btn_clear);
		        btn_clear.setVisibility(View.VISIBLE);
		        // Clearing deletes the row and hides both views at once, without reloading the
		        // screen.
		        btn_clear.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						delGestureInfo(gestid);
						findViewById(R.id.app_icon).setVisibility(View.GONE);
						findViewById(R.id.btn_clear).setVisibility(View.GONE);	
					}
				});
		    } else {
		        findViewById(R.id.app_icon).setVisibility(View.GONE);
		        findViewById(R.id.btn_clear).setVisibility(View.GONE);	
		    }
		} else {
		    findViewById(R.id.app_icon).setVisibility(View.GONE);
		    findViewById(R.id.btn_clear).setVisibility(View.GONE);	
		}
		
		// Only the timeout code changes the views: the prompt shows the timeout text, the button
		// offers to try again, and txt_zitai is emptied.
		handle=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case timeout:
					txt_try.setText(R.string.try_timeout);
					btn_try.setText(R.string.btn_tryagain);
					txt_zitai.setText("");
					break;
				default:
					break;
				}
			}
		};
	
		txt_zitai = ((TextView) findViewById(R.id.txt_zitai));
		btn_try = (Button) findViewById(R.id.btn_try);
		txt_try = (TextView) findViewById(R.id.txt_try);
		btn_try.setVisibility(View.VISIBLE);
		btn_try.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Marks a test as running and hands this activity to GestureService, then empties
				// zitai before showing txt_zitai.
				GestureService.isTest = true;
				GestureService.detail = GestureDetail.this;
				txt_zitai.setVisibility(View.VISIBLE);
				GestureService.zitai = "";
				
				btn_try.setText(R.string.btn_tryit);
				txt_try.setVisibility(View.VISIBLE);
				// Each of the twelve known ids becomes GestureService.trygest and picks a
				// direction prompt; any other id leaves trygest and the prompt text unchanged.
				if("ping_left".equalsIgnoreCase(gestid)) {
					txt_try.setText(R.string.try_left);
					GestureService.trygest = "ping_left";
				} else if("ping_right".equalsIgnoreCase(gestid)) {
					txt_try.setText(R.string.try_right);
					GestureService.trygest = "ping_right";				    
				} else if("ping_up".equalsIgnoreCase(gestid)) {
					txt_try.setText(R.string.try_up);
					GestureService.trygest = "ping_up";				    
				} else if("ping_down".equalsIgnoreCase(gestid)) {
					txt_try.setText(R.string.try_down);
					GestureService.trygest = "ping_down";				    
				} else if("ce_left".equalsIgnoreCase(gestid)) {
					txt_try.setText(R.string.try_left);
					GestureService.trygest = "ce_left";				    
				} else if("ce_right".equalsIgnoreCase(gestid)) {
					txt_try.setText(R.string.try_right);
					GestureService.trygest = "ce_right";				    
				} else if("ce_up".equalsIgnoreCase(gestid)) {
					txt_try.setText(R.string.try_up);
					GestureService.trygest = "ce_up";				    
				} else if("ce_down".equalsIgnoreCase(gestid)) {
					txt_try.setText(R.string.try_down);
					GestureService.trygest = "ce_down";				    
				} else if("li_left".equalsIgnoreCase(gestid)) {
					txt_try.setText(R.string.try_left);
					GestureService.trygest = "li_left";				    
				} else if("li_right".equalsIgnoreCase(gestid)) {
					txt_try.setText(R.string.try_right);
					GestureService.trygest = "li_right";				    
				} else if("li_up".equalsIgnoreCase(gestid)) {
					// li_up and li_down use the forward and backward prompts instead of up and
					// down.
					txt_try.setText(R.string.try_forward);
					GestureService.trygest = "li_up";				    
				} else if("li_down".equalsIgnoreCase(gestid)) {
					txt_try.setText(R.string.try_backward);
					GestureService.trygest = "li_down";				    
				}
				
				// A daemon timer, so it never keeps the process alive. After MAX_IDLE_TIME (20000
				// ms = 20 s) it clears the test state and posts the timeout, which updates the
				// views through the handler. Each click cancels the timer of the click before.
				if (timer1 != null) {
					timer1.cancel();
				}
				timer1=new Timer(true);
				timer1.schedule(new TimerTask(){
					public void run() {
						GestureService.isTest = false;
						GestureService.detail = null;
						GestureService.trygest = null;
						GestureDetail.this.sendMessage(timeout,"");
					}
				},MAX_IDLE_TIME);
			}
		});
		
		// Opens SelectApp to choose the app bound to this gesture.
		Button btn_selapp = (Button) findViewById(R.id.btn_selapp);
		btn_selapp.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				selectApp();
			}
		});
			
		// Name, description and picture follow the id prefix: ping_ uses the flat texts, ce_ the
		// side texts and li_ the up texts, with li_up and li_down using forward and backward; each
		// drawable shares the id's name.
		if("ping_left".equalsIgnoreCase(gestid)) {
			((TextView) findViewById(R.id.gestname)).setText(R.string.flatleft);
			((TextView) findViewById(R.id.gesttext)).setText(R.string.flatlefttext);
			gesture_icon.setBackgroundResource(R.drawable.ping_left);
		} else if("ping_right".equalsIgnoreCase(gestid)) {
			((TextView) findViewById(R.id.gestname)).setText(R.string.flatright);
			((TextView) findViewById(R.id.gesttext)).setText(R.string.flatrighttext);
			gesture_icon.setBackgroundResource(R.drawable.ping_right);				    
		} else if("ping_up".equalsIgnoreCase(gestid)) {
			((TextView) findViewById(R.id.gestname)).setText(R.string.flatup);
			((TextView) findViewById(R.id.gesttext)).setText(R.string.flatuptext);
			gesture_icon.setBackgroundResource(R.drawable.ping_up);				    
		} else if("ping_down".equalsIgnoreCase(gestid)) {
			((TextView) findViewById(R.id.gestname)).setText(R.string.flatdown);
			((TextView) findViewById(R.id.gesttext)).setText(R.string.flatdowntext);
			gesture_icon.setBackgroundResource(R.drawable.ping_down);				    
		} else if("ce_left".equalsIgnoreCase(gestid)) {
			((TextView) findViewById(R.id.gestname)).setText(R.string.sideleft);
			((TextView) findViewById(R.id.gesttext)).setText(R.string.sidelefttext);
			gesture_icon.setBackgroundResource(R.drawable.ce_left);				    
		} else if("ce_right".equalsIgnoreCase(gestid)) {
			((TextView) findViewById(R.id.gestname)).setText(R.string.sideright);
			((TextView) findViewById(R.id.gesttext)).setText(R.string.siderighttext);
			gesture_icon.setBackgroundResource(R.drawable.ce_right);				    
		} else if("ce_up".equalsIgnoreCase(gestid)) {
			((TextView) findViewById(R.id.gestname)).setText(R.string.sideup);
			((TextView) findViewById(R.id.gesttext)).setText(R.string.sideuptext);
			gesture_icon.setBackgroundResource(R.drawable.ce_up);				    
		} else if("ce_down".equalsIgnoreCase(gestid)) {
			((TextView) findViewById(R.id.gestname)).setText(R.string.sidedown);
			((TextView) findViewById(R.id.gesttext)).setText(R.string.sidedowntext);
			gesture_icon.setBackgroundResource(R.drawable.ce_down);				    
		} else if("li_left".equalsIgnoreCase(gestid)) {
			((TextView) findViewById(R.id.gestname)).setText(R.string.upleft);
			((TextView) findViewById(R.id.gesttext)).setText(R.string.uplefttext);
			gesture_icon.setBackgroundResource(R.drawable.li_left);				    
		} else if("li_right".equalsIgnoreCase(gestid)) {
			((TextView) findViewById(R.id.gestname)).setText(R.string.upright);
			((TextView) findViewById(R.id.gesttext)).setText(R.string.uprighttext);
			gesture_icon.setBackgroundResource(R.drawable.li_right);				    
		} else if("li_up".equalsIgnoreCase(gestid)) {
			((TextView) findViewById(R.id.gestname)).setText(R.string.upforward);
			((TextView) findViewById(R.id.gesttext)).setText(R.string.upforwardtext);
			gesture_icon.setBackgroundResource(R.drawable.li_up);				    
		} else if("li_down".equalsIgnoreCase(gestid)) {
			((TextView) findViewById(R.id.gestname)).setText(R.string.upbackward);
			((TextView) findViewById(R.id.gesttext)).setText(R.string.upbackwardtext);
			gesture_icon.setBackgroundResource(R.drawable.li_down);				    
		}
	}

	/**
	 * Passes gestid and, when a row exists, the stored GestureVo as a Serializable extra named
	 * "gesture".
	 */
	private void selectApp() {
		Intent intent = new Intent(this, SelectApp.class);
		GestureVo gest = getGestureInfo(gestid);
		if (gest != null) {
			intent.putExtra("gesture", gest);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("gestid", gestid);
		startActivity(intent);	
	}
	
 	/**
 	 * Runs for every key, not only Back: it ends any test by clearing the GestureService fields,
 	 * then asks GestureSensor.instance to update its icon before the default key handling;
 	 * GestureSensor.instance must be set by then.
 	 */
 	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		GestureService.isTest = false;
		GestureService.detail = null;
		GestureService.trygest = null;
 		
		GestureSensor.instance.iconUpdate();
		
		return super.onKeyDown(keyCode, event);
	} 	
}
