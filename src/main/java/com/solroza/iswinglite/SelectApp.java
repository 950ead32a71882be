/*
 * Lists the launcher apps, plus a leading "back to home" entry, and saves the app the user picks
 * as the binding for a gesture. The intent must carry extras with a "gestid" string and may carry
 * a serializable "gesture" whose bound app is pre-checked. Tapping a row or its radio button
 * builds a GestureVo whose bind value is "package,activity", writes it through GestureDataHelper
 * and closes the activity. AppsAdapter keeps one radio button checked across rows through
 * checkedPosition, and the init flag stops the saved binding from being pre-checked more than
 * once.
 */
package com.solroza.iswinglite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

/**
 * 选择手势绑定的应用
 * 
 */
public class SelectApp extends Activity 
{
	/**
	 * Launcher activities from loadApps with the home entry at index 0, so list positions map
	 * directly to rows.
	 */
	private List<ResolveInfo> mApps;
	private ListView mList;
	/**
	 * Gesture passed in the intent; stays null when there is no "gesture" extra.
	 */
	private GestureVo selected;
	/**
	 * While true, getView checks each row against selected; cleared by the first match or by a row
	 * tap.
	 */
	private boolean init=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.app_list);
		
		// getExtras is dereferenced directly, so the intent must carry extras.
		if(this.getIntent().getExtras().getSerializable("gesture")!=null)
		{
			this.selected=(GestureVo)this.getIntent().getExtras().getSerializable("gesture");
		}
		// loadApps replaces mApps, so it has to run before the home entry is inserted.
		loadApps();
		//android_back_home: 返回桌面的虚拟项,放在列表最前
		ResolveInfo info=new ResolveInfo();
		info.activityInfo=new ActivityInfo();
		// Both names hold the same marker, so the bind value becomes
		// "android_back_home,android_back_home" and getView can find it by substring.
		info.activityInfo.packageName="android_back_home";
		info.activityInfo.name="android_back_home";
		mApps.add(0,info);
		mList = (ListView)findViewById(R.id.applist);
		mList.setAdapter(new AppsAdapter());
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Stops getView from pre-checking the saved binding while the choice is being
				// stored.
				init=false;
				ResolveInfo app = mApps.get(position);
				
				GestureVo gest=new GestureVo();
				gest.setGestid(getIntent().getExtras().getString("gestid"));
				// Same "package,activity" format that getView compares against
				// selected.getBindapp().
				gest.setBindapp(app.activityInfo.packageName+","+app.activityInfo.name);
				gest.setOther1("");
				
				updateGestureInfo(gest);
				
				finish();
			}
		});
		
	}
	/**
	 * 数据库操作,更新手势信息
	 * 
	 */
	private boolean updateGestureInfo(GestureVo gest)
	{
		// A helper is opened and closed for each update.
		GestureDataHelper helper=new GestureDataHelper(this);
		helper.UpdateGestureInfo(gest);
		helper.Close();
		
		return true;
	}
	private void loadApps() 
	{
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		// Only activities with a launcher entry are listed.
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		mApps = getPackageManager().queryIntentActivities(intent, 0);
	}
	/**
	 * 应用列表适配器类
	 * 
	 */
	public class AppsAdapter extends BaseAdapter 
	{	
		/**
		 * Position of the checked row, or -1 when none is checked.
		 */
		private int checkedPosition = -1;	
		@Override
		public final int getCount() 
		{
			return mApps.size();
		}
		/**
		 * 取得指定位置的项
		 * 
		 * @param position 指定位置
		 */		
		@Override
		public final Object getItem(int position) 
		{
			return mApps.get(position);
		}
		/**
		 * 取得指定位置的项ID
		 * 
		 * @param position 指定位置
		 */	
		@Override
		public final long getItemId(int position) 
		{
			return position;
		}
		/**
		 * 刷新画面显示
		 * 
		 * @param position 指定位置
		 * @param convertView
		 * @param parent
		 */			
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{

			// A new row is inflated on every call and convertView is ignored, so the id and
			// listeners are set afresh for each row.
			View view = LayoutInflater.from(SelectApp.this).inflate(R.layout.app_item, null);
			
			ImageView app_icon = (ImageView) view.findViewById(R.id.app_icon);
			ResolveInfo app = mApps.get(position);
			
			String extra=app.activityInfo.packageName+","+app.activityInfo.name;
			// Substring test, so any name that contains the marker also shows the home icon.
			if(extra.indexOf("android_back_home")!=-1)
			{
				app_icon.setImageResource(R.drawable.icon_home);
			}
			else
			{
				app_icon.setImageDrawable(app.activityInfo.loadIcon(getPackageManager()));
			}
			RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioBtn);
			// The id is set to the row position so findViewById(checkedPosition) can find the
			// previously checked button. That button is found only while its row view is still
			// attached.
			radioButton.setId(position);
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					if (isChecked) 
					{
						// checkedPosition holds the position of the last checked row, and -1 means
						// none. Unchecking the old button keeps a single choice across rows.
						if (checkedPosition != -1) 
						{
							RadioButton checkedButton = (RadioButton) findViewById(checkedPosition);
							if (checkedButton != null)
								checkedButton.setChecked(false);
						}
						checkedPosition = buttonView.getId();
					}
				}

			});
			
			radioButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{

					// Uses the captured row position, so tapping the button binds the same app as
					// tapping the row.
					ResolveInfo app = mApps.get(position);
					
					GestureVo gest=new GestureVo();
					gest.setGestid(getIntent().getExtras().getString("gestid"));
					gest.setBindapp(app.activityInfo.packageName+","+app.activityInfo.name);
					gest.setOther1("");
					
					updateGestureInfo(gest);
					
					finish();
				}
				
			});
			// A new view is inflated for every row, so the check mark is restored from
			// checkedPosition.
			if(checkedPosition==position)
			{
				radioButton.setChecked(true);
			}
			
			TextView app_name = (TextView) view.findViewById(R.id.app_name);
			// Shows the package name rather than the app label.
			app_name.setText(app.activityInfo.packageName);
			if(init)
			{
				if(selected!=null)
				{
					// Compared case-insensitively; the first match is checked and scrolled to, and
					// init is cleared so no later row is pre-checked.
					if(selected.getBindapp().equalsIgnoreCase(app.activityInfo.packageName+","+app.activityInfo.name))
					{
						radioButton.setChecked(true);
						mList.setSelection(position);
						init=false;
					}
				}
			}
			
			return view;
		}
	}

}
