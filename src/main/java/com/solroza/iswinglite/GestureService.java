/*
 * Runs as an Android service that listens to the accelerometer, recognizes motion gestures from
 * its readings and launches the app bound to each gesture. Each sensor event is appended to four
 * text buffers. Then, unless the pause after a recognition is running, the event updates per-axis
 * extremes and moving averages, picks a posture from the axis with the largest average, and checks
 * range and timing rules for that posture. A recognized gesture calls startApp, which clears the
 * detection state and then either checks the gesture against a test target or looks up and starts
 * the bound app. Results reach other code through public and static fields such as history, zt,
 * zitai and instance, and sendData posts the buffered readings and restarts the buffers.
 */
package com.solroza.iswinglite;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Detection state is kept in fields that the sensor callback reads and writes on every event, with
 * clearData and delMaxMin resetting parts of it.
 */
public class GestureService extends Service {
	
	/**
	 * Read by sendData, which uses its text as the HTTP base address; nothing in this class
	 * assigns it.
	 */
	public EditText ipaddr = null;
	/**
	 * Set to Clear(n) whenever n, the whole seconds since start_stamp, advances.
	 */
	public String btn_clear = null;
	
	/**
	 * Copy of history_str, refreshed after each recognition attempt is logged.
	 */
	public String history = null;
	/**
	 * Posture text, set together with zitai each time the detected posture changes.
	 */
	public String zt = null;
	
	
	/**
	 * Screen whose txt_zitai and txt_try views the service writes to; it is checked for null
	 * before each use and cleared when a test gesture matches.
	 */
	public static GestureDetail detail = null;
	/**
	 * Set to this in onCreate and back to null in onDestroy.
	 */
	public static GestureService instance;
	private static String TAG = "Service";
	
	public SensorManager sm;
	
	public Sensor sensor_accelerometer;
	public SensorEventListener lsn_accelerometer;
	
	/**
	 * Gesture ids passed to startApp; each maps to the key string of the same name, used either
	 * for lookup or for comparison with trygest.
	 */
	private final int ping_left = 1;
	private final int ping_right = 2;
	private final int ping_up = 3;
	private final int ping_down = 4;
	private final int ce_left = 5;
	private final int ce_right = 6;
	private final int ce_up = 7;
	private final int ce_down = 8;
	private final int li_left = 9;
	private final int li_right = 10;
	private final int li_up = 11;
	private final int li_down = 12;
	
	/**
	 * Raw log buffers: each event appends one value and a comma to each buffer, after a prefix
	 * naming the parameter. They restart after 30 seconds or after a successful sendData.
	 */
	public StringBuffer str_acc_x = new StringBuffer("str_acc_x=");
	public StringBuffer str_acc_y = new StringBuffer("str_acc_y=");
	public StringBuffer str_acc_z = new StringBuffer("str_acc_z=");
	public StringBuffer str_acc_t = new StringBuffer("str_acc_t=");
	
	/**
	 * Log of recognition results, with entries joined by two <br> tags; nothing in this class
	 * shortens it.
	 */
	public String history_str = "";
	
	/**
	 * Per-axis reading histories, capped at sum_count entries, that feed the moving averages kept
	 * in sum_x, sum_y and sum_z.
	 */
	public LinkedList<Float> history_x = new LinkedList<Float>();
	public LinkedList<Float> history_y = new LinkedList<Float>();
	public LinkedList<Float> history_z = new LinkedList<Float>();
	
	/**
	 * Number of events an extreme may stay unchanged before delMaxMin replaces it with the current
	 * reading; a count of 21 triggers the replacement.
	 */
	public int valid_count = 20;
	/**
	 * A gesture is judged once its axis range has exceeded the threshold on this many events; the
	 * delay counters below count those events and are reset by clearData.
	 */
	public int delay_sums = 20;
	public int delay_xy = 0;
	public int delay_yz = 0;
	public int delay_z = 0;
	public int delay_x = 0;
	
	/**
	 * Range thresholds (maximum minus minimum reading) for the z-dominant posture; the ce and li
	 * values serve the x-dominant and y-dominant postures.
	 */
	public int max_ping_x = 15;
	public int max_ping_y = 15;
	public int max_ping_z = 30;
	
	public int max_ce_x = 25;
	public int max_ce_y = 10;
	public int max_ce_z = 15;
	
	public int max_li_x = 15;
	public int max_li_y = 10;
	public int max_li_z = 15;
	
	/**
	 * Minimum absolute average on the dominant axis for a posture to count as standard and for a
	 * gesture to get an id.
	 */
	public int zt_min = 7;
	
	public float sum_x = 0;
	public float sum_y = 0;
	public float sum_z = 0;
	
	/**
	 * Pause in ms after each recognition; detection is skipped during it while logging continues.
	 */
	public int sleep_ms = 500;
	
	/**
	 * Latest reading, kept in fields so that delMaxMin can copy it.
	 */
	public float x = 0;
	public float y = 0;
	public float z = 0;
	
	/**
	 * Time of the last recognition, or 0 when no pause is running.
	 */
	public long sleep_start = 0;
	
	/**
	 * History length, and how many of the newest readings the average skips; the average divides
	 * by their difference, 30.
	 */
	public int sum_count = 65;
	public int skip_count = 35;
	
	/**
	 * Events since each extreme last changed; delMaxMin compares these counts with valid_count.
	 */
	public int count_x_max = 0;
	public int count_y_max = 0;
	public int count_z_max = 0;
	public int count_x_min = 0;
	public int count_y_min = 0;
	public int count_z_min = 0;
	
	/**
	 * Test mode: when isTest, detail and trygest are all set, startApp compares the gesture with
	 * trygest instead of launching an app.
	 */
	public static boolean isTest = false;
	public static String trygest = null;
	
	/**
	 * Time origin for the str_acc_t values and for the whole-second count shown in btn_clear.
	 */
	public long start_stamp = 0L;
	public long total = 0L;
	
	/**
	 * Per-axis extremes since the last reset, with the wall-clock ms when each was set. clearData
	 * sets all of them to 0, so ranges are first measured from 0.
	 */
	public float max_point_x = 0;
	public float max_point_y = 0;
	public float max_point_z = 0;
	public float min_point_x = 0;
	public float min_point_y = 0;
	public float min_point_z = 0;
	public long max_point_xt = 0;
	public long max_point_yt = 0;
	public long max_point_zt = 0;
	public long min_point_xt = 0;
	public long min_point_yt = 0;
	public long min_point_zt = 0;
	
	/**
	 * Current posture label; it is compared before every update so the screen text is set once per
	 * change.
	 */
	public static String zitai = "";
	
	/**
	 * False while an event is in detection and true otherwise; an event arriving while it is false
	 * is only logged.
	 */
	public boolean endflag = true;
	
	public GestureService() {
		super();
	}
	@Override
    public IBinder onBind(Intent intent) {
            return null;
    }	
	
	public void onStart() {
		super.onStart(null, 8);
		
		Log.v(TAG, "onStart");
	}
	@Override
    public void onDestroy() {
		super.onDestroy();
		
		Log.v(TAG, "onDestroy");
		// Unregistering the listener stops further callbacks that would keep updating this
		// object's fields.
		instance = null;
		
		sm.unregisterListener(lsn_accelerometer);
    }
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.v(TAG, "onCreate");
		// Published statically so other classes can reach the running service.
		instance = this;
		
		sm = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		sensor_accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		lsn_accelerometer = new SensorEventListener() {
			
			@Override
			public void onSensorChanged(SensorEvent event) {
				// values[0], values[1] and values[2] are the accelerations along the device's x, y
				// and z axes.
				x = event.values[0];
				y = event.values[1];
				z = event.values[2];
				
				// Wall-clock ms is used for every timestamp here, not the event's own timestamp.
				long current = System.currentTimeMillis();
				// A start_stamp of 0 means the log clock has not started; sendData sets it back to
				// 0.
				if(start_stamp == 0L) {
					start_stamp = current;
				}
				long time = current - start_stamp;
				// total holds whole seconds since start_stamp and changes at most once per second.
				// At 30 s the four buffers restart with their prefixes and time restarts at 0.
				// The extreme-point fields hold current instead, so their order survives it.
				if((time / 1000L) > total) {
					//每30秒清空
					total = (time / 1000L);
					if(total >= 30L) {
						str_acc_x = null;
						str_acc_y = null;
						str_acc_z = null;
						str_acc_t = null;
						
						System.gc();
						
						start_stamp = current;
						str_acc_x = new StringBuffer("str_acc_x=");
						str_acc_y = new StringBuffer("str_acc_y=");
						str_acc_z = new StringBuffer("str_acc_z=");
						str_acc_t = new StringBuffer("str_acc_t=");
						
						total = 0L;
						time = 0L;
					}
					// After a 30 s restart total is 0, so the label then reads Clear(0).
					btn_clear = "Clear("+total+")";
				}
				//第1行X数据
				str_acc_x.append(x + ",");
				//第2行Y数据
				str_acc_y.append(y + ",");
				//第3行Z数据
				str_acc_z.append(z + ",");
				//加入第4行时间戳
				str_acc_t.append(time + ",");
                
                // Logging above runs on every event; the pause only skips detection. With sleep_ms
                // at 500, an event 300 ms after a recognition returns here, while one 501 ms after
                // clears the pause and continues.
                if(sleep_start > 0) {
                	if((current - sleep_start) > sleep_ms) {
                		sleep_start = 0;
                	} else {
                		return;
                	}
                }
				
				if(endflag) {
					endflag = false;
					
					// Each new extreme resets its counter; otherwise the counter grows by one per
					// event.
					if(x > max_point_x) {
						max_point_x = x;
						max_point_xt = current;
						count_x_max = 0;
					} else {
						count_x_max ++;
					}
					if(x < min_point_x) {
						min_point_x = x;
						min_point_xt = current;
						count_x_min = 0;
					} else {
						count_x_min ++;
					}
					if(y > max_point_y) {
						max_point_y = y;
						max_point_yt = current;
						count_y_max = 0;
					} else {
						count_y_max ++;
					}
					if(y < min_point_y) {
						min_point_y = y;
						min_point_yt = current;
						count_y_min = 0;
					} else {
						count_y_min ++;
					}
					if(z > max_point_z) {
						max_point_z = z;
						max_point_zt = current;
						count_z_max = 0;
					} else {
						count_z_max ++;
					}
					if(z < min_point_z) {
						min_point_z = z;
						min_point_zt = current;
						count_z_min = 0;
					} else {
						count_z_min ++;
					}
					
					// The averages stay 0 until a history holds 30 readings. With all three at 0,
					// x wins the tie below, and since 0 is below zt_min the non-standard x label
					// is set.
					float avg_x = 0;
					float avg_y = 0;
					float avg_z = 0;
					
					// While the history fills, readings are summed while its size after adding is
					// 1 to 29. From size 30 to 65 the average is sum_x divided by 30, and the sum
					// is left unchanged.
					if(history_x.size() < sum_count) { //还没有填满历史记录
						history_x.add(x);
						if(history_x.size() < (sum_count - skip_count)) {
							//不计算平均值
							sum_x += x;
						} else {
							//在总数减去skip前，计算平均值
							avg_x = sum_x / (sum_count - skip_count);
						}
					} else { //历史记录已满
						// When full, the list briefly holds 66 entries. The next line adds the
						// entry at index 30, which is 35 readings older than the newest, and
						// subtracts the entry at index 0. Java evaluates operands left to right,
						// so get runs before remove and both indices refer to the 66-entry list;
						// the size then returns to 65.
						history_x.add(x);
						//算法存在部分误差
						sum_x = sum_x + history_x.get(sum_count - skip_count) - history_x.remove(0);
						//计算平均值
						avg_x = sum_x / (sum_count - skip_count);
					}
					
					// Same fill-then-slide scheme as the x axis, using history_y and sum_y.
					if(history_y.size() < sum_count) { //还没有填满历史记录
						history_y.add(y);
						if(history_y.size() < (sum_count - skip_count)) {
							//不计算平均值
							sum_y += y;
						} else {
							//在总数减去skip前，计算平均值
							avg_y = sum_y / (sum_count - skip_count);
						}
					} else { //历史记录已满
						history_y.add(y);
						//算法存在部分误差
						sum_y = sum_y + history_y.get(sum_count - skip_count) - history_y.remove(0);
						//计算平均值
						avg_y = sum_y / (sum_count - skip_count);
					}
					
					// Same scheme again for z.
					if(history_z.size() < sum_count) { //还没有填满历史记录
						history_z.add(z);
						if(history_z.size() < (sum_count - skip_count)) {
							//不计算平均值
							sum_z += z;
						} else {
							//在总数减去skip前，计算平均值
							avg_z = sum_z / (sum_count - skip_count);
						}
					} else { //历史记录已满
						history_z.add(z);
						//算法存在部分误差
						sum_z = sum_z + history_z.get(sum_count - skip_count) - history_z.remove(0);
						//计算平均值
						avg_z = sum_z / (sum_count - skip_count);
					}
					
					//方向判断
					if(getAbsMax(avg_x, avg_y, avg_z) == Math.abs(avg_x)) {
						// Reached when |avg_x| is the largest absolute average, including ties
						// with y or z. A value of at least zt_min, 7, selects the x-dominant
						// label; below that, the non-standard label is set.
						if(getAbsMax(avg_x, avg_y, avg_z) >= zt_min) {
							// The label check makes zt and the screen text change once per posture
							// change, not on every event.
							if(! "机身侧".equalsIgnoreCase(GestureService.zitai)) {
								zt = "姿态: 机身侧";
								//姿态状态只回调一次
								GestureService.zitai = "机身侧";
								if(GestureService.detail != null) {
									GestureService.detail.txt_zitai.setText(R.string.zitai_cedesc);
								}
							}
						} else {
							if(! "侧放姿态不标准".equalsIgnoreCase(GestureService.zitai)) {
								zt = "姿态: 侧放姿态不标准";
								//姿态状态只回调一次
								GestureService.zitai = "侧放姿态不标准";
								if(GestureService.detail != null) {
									GestureService.detail.txt_zitai.setText(R.string.zitai_nonedesc);
								}
							}
						}
					} else if(getAbsMax(avg_x, avg_y, avg_z) == Math.abs(avg_y)) {
						// Reached when |avg_y| is largest and strictly above |avg_x|. Example:
						// averages (0.4, -9.7, 1.2) give 9.7, which equals |avg_y|, and 9.7 >= 7
						// selects the y-dominant label.
						if(getAbsMax(avg_x, avg_y, avg_z) >= zt_min) {
							if(! "机身立".equalsIgnoreCase(GestureService.zitai)) {
								zt = "姿态: 机身立";
								//姿态状态只回调一次
								GestureService.zitai = "机身立";
								if(GestureService.detail != null) {
									GestureService.detail.txt_zitai.setText(R.string.zitai_lidesc);
								}
							}
						} else {
							if(! "竖立姿态不标准".equalsIgnoreCase(GestureService.zitai)) {
								zt = "姿态: 竖立姿态不标准";
								//姿态状态只回调一次
								GestureService.zitai = "竖立姿态不标准";
								if(GestureService.detail != null) {
									GestureService.detail.txt_zitai.setText(R.string.zitai_nonedesc);
								}
							}
						}
					} else if(getAbsMax(avg_x, avg_y, avg_z) == Math.abs(avg_z)) {
						// Reached when |avg_z| is strictly largest; the same threshold decides
						// between the z-dominant label and its non-standard label.
						if(getAbsMax(avg_x, avg_y, avg_z) >= zt_min) {
							if(! "机身平".equalsIgnoreCase(GestureService.zitai)) {
								zt = "姿态: 机身平";
								//姿态状态只回调一次
								GestureService.zitai = "机身平";
								if(GestureService.detail != null) {
									GestureService.detail.txt_zitai.setText(R.string.zitai_pingdesc);
								}
							}
						} else {
							if(! "平卧姿态不标准".equalsIgnoreCase(GestureService.zitai)) {
								zt = "姿态: 平卧姿态不标准";
								//姿态状态只回调一次
								GestureService.zitai = "平卧姿态不标准";
								if(GestureService.detail != null) {
									GestureService.detail.txt_zitai.setText(R.string.zitai_nonedesc);
								}
							}
						}
					}
					
					//判断动作
					if("机身平".equalsIgnoreCase(GestureService.zitai)) { //平卧
						//可以识别摇摆
						if(max_point_z - min_point_z > max_ping_z) {
							//z方向摇摆
							//清除z轴数据
							count_z_max = 0;
							count_z_min = 0;
							// In the z-dominant posture, a z range above 30 is checked before the
							// x and y ranges. Each such event adds one to delay_z, and the gesture
							// is judged from the 20th. Zeroing the z counters lets delMaxMin keep
							// these extremes for at least 21 more events.
							delay_z ++;
							if(delay_z >= delay_sums) {
								int gestid = -1;
								String data = "";
								if(Math.abs(avg_z) >= zt_min) {
									// Direction comes from which z extreme came first: a maximum
									// earlier than the minimum gives ping_up, and anything else,
									// equal times included, gives ping_down.
									if(max_point_zt < min_point_zt) {
										gestid = ping_up;
										data = "判定为: " + GestureService.zitai + " 上摆 ";
									} else {
										gestid = ping_down;
										data = "判定为: " + GestureService.zitai + " 下摆 ";
									}
								} else {
									// Without a standard posture gestid stays -1: the result is
									// still logged and the pause still starts, but startApp and
									// its clearData are not called.
									data = "判定为: 平卧姿态不标准, avg_z="+avg_z;
								}
								
								// The logged text records the extremes and averages behind the
								// decision.
								data += "<br>max_z="+max_point_z+",max_t="+max_point_zt;
								data += "<br>min_z="+min_point_z+",min_t="+min_point_zt;
								data += "<br>avg_x="+avg_x+",avg_y="+avg_y+",avg_z="+avg_z;
								
								// The first entry has no leading separator.
								if(history_str.length() > 0) {
									history_str += "<br><br>" + data;
								} else {
									history_str = data;
								}
								history = history_str;
								
								// Starts the 500 ms pause before detection resumes.
								sleep_start = current;
								
								if(gestid > 0) {
									startApp(gestid);
								}
							}
						} else {
							//xy方向摇摆
							if(max_point_x - min_point_x > max_ping_x && max_point_y - min_point_y > max_ping_y) {
								String data = "";
								// Reached when the z range is at most 30 but the x and y ranges
								// both exceed 15. delay_xy must pass 20, which is one event later
								// than the z rule because it uses > rather than >=.
								delay_xy ++;
								//清除y,x轴数据
								count_y_max = 0;
								count_y_min = 0;
								count_x_max = 0;
								count_x_min = 0;
								
								
								// Four timing patterns decide direction. Both maxima before their
								// minima gives ping_right, and both after gives ping_left. An x
								// maximum before its minimum with a y maximum after its minimum
								// gives ping_right, and the reverse gives ping_left. Equal times
								// match none of these, so nothing is judged on that event.
								if(max_point_xt < min_point_xt && max_point_yt < min_point_yt && delay_xy > delay_sums) {
									int gestid = -1;
									if(Math.abs(avg_z) >= zt_min) {
										gestid = ping_right;
										data = "判定为: " + GestureService.zitai + " 右手右摆 ";
									} else {
										data = "判定为: 平卧姿态不标准, avg_z="+avg_z;
									}
									
									data += "<br>max_x="+max_point_x+",max_t="+max_point_xt;
									data += "<br>min_x="+min_point_x+",min_t="+min_point_xt;
									data += "<br>max_y="+max_point_y+",max_t="+max_point_yt;
									data += "<br>min_y="+min_point_y+",min_t="+min_point_yt;
									data += "<br>avg_x="+avg_x+",avg_y="+avg_y+",avg_z="+avg_z;
									
									if(history_str.length() > 0) {
										history_str += "<br><br>" + data;
									} else {
										history_str = data;
									}
									history = history_str;
									
									sleep_start = current;
									
									if(gestid > 0) {
										startApp(gestid);
									}
								} else if(max_point_xt > min_point_xt && max_point_yt > min_point_yt && delay_xy > delay_sums) {
									int gestid = -1;
									if(Math.abs(avg_z) >= zt_min) {
										gestid = ping_left;
										data = "判定为: " + GestureService.zitai + " 右手左摆 ";
									} else {
										data = "判定为: 平卧姿态不标准, avg_z="+avg_z;
									}
									
									data += "<br>max_x="+max_point_x+",max_t="+max_point_xt;
									data += "<br>min_x="+min_point_x+",min_t="+min_point_xt;
									data += "<br>max_y="+max_point_y+",max_t="+max_point_yt;
									data += "<br>min_y="+min_point_y+",min_t="+min_point_yt;
									data += "<br>avg_x="+avg_x+",avg_y="+avg_y+",avg_z="+avg_z;
									
									if(history_str.length() > 0) {
										history_str += "<br><br>" + data;
									} else {
										history_str = data;
									}
									history = history_str;
									
									sleep_start = current;
									
									if(gestid > 0) {
										startApp(gestid);
									}
								} else if(max_point_xt < min_point_xt && max_point_yt > min_point_yt && delay_xy > delay_sums) {
									int gestid = -1;
									if(Math.abs(avg_z) >= zt_min) {
										gestid = ping_right;
										data = "判定为: " + GestureService.zitai + " 左手右摆 ";
									} else {
										data = "判定为: 平卧姿态不标准, avg_z="+avg_z;
									}
									
									data += "<br>max_x="+max_point_x+",max_t="+max_point_xt;
									data += "<br>min_x="+min_point_x+",min_t="+min_point_xt;
									data += "<br>max_y="+max_point_y+",max_t="+max_point_yt;
									data += "<br>min_y="+min_point_y+",min_t="+min_point_yt;
									data += "<br>avg_x="+avg_x+",avg_y="+avg_y+",avg_z="+avg_z;
									
									if(history_str.length() > 0) {
										history_str += "<br><br>" + data;
									} else {
										history_str = data;
									}
									history = history_str;
									
									sleep_start = current;
									
									if(gestid > 0) {
										startApp(gestid);
									}
								} else if(max_point_xt > min_point_xt && max_point_yt < min_point_yt && delay_xy > delay_sums) {
									int gestid = -1;
									if(Math.abs(avg_z) >= zt_min) {
										gestid = ping_left;
										data = "判定为: " + GestureService.zitai + " 左手左摆 ";
									} else {
										data = "判定为: 平卧姿态不标准, avg_z="+avg_z;
									}
									
									data += "<br>max_x="+max_point_x+",max_t="+max_point_xt;
									data += "<br>min_x="+min_point_x+",min_t="+min_point_xt;
									data += "<br>max_y="+max_point_y+",max_t="+max_point_yt;
									data += "<br>min_y="+min_point_y+",min_t="+min_point_yt;
									data += "<br>avg_x="+avg_x+",avg_y="+avg_y+",avg_z="+avg_z;
									
									if(history_str.length() > 0) {
										history_str += "<br><br>" + data;
									} else {
										history_str = data;
									}
									history = history_str;
									
									sleep_start = current;
									
									if(gestid > 0) {
										startApp(gestid);
									}
								}
							} else {
								// When neither range rule holds, any extreme unchanged for more
								// than valid_count events is replaced by the current reading.
								delMaxMin(current);
							}
						}
					} else if("机身侧".equalsIgnoreCase(GestureService.zitai)) { //侧放
						//可以识别摇摆
						if(max_point_x - min_point_x > max_ce_x) {
							int gestid = -1;
							String data = "";
							//横摆
							//清除x轴数据
							count_x_max = 0;
							count_x_min = 0;
							// In the x-dominant posture, an x range above 25 is judged as a swing
							// along x from the 20th such event.
							delay_x ++;
							if(delay_x >= delay_sums) {
								//x方向横摆
								if(Math.abs(avg_x) >= zt_min) {
									// The sign of avg_x flips the meaning of the timing: with
									// avg_x positive an earlier maximum gives ce_up, and with it
									// negative an earlier minimum does. Example: avg_x = -9.5 with
									// the maximum at 1200 ms and the minimum at 1000 ms gives
									// ce_up.
									if(avg_x > 0) {
										if(max_point_xt < min_point_xt) {
											gestid = ce_up;
											data = "判定为: " + GestureService.zitai + " 上摆 ";
										} else {
											gestid = ce_down;
											data = "判定为: " + GestureService.zitai + " 下摆 ";
										}
									} else {
										if(max_point_xt > min_point_xt) {
											gestid = ce_up;
											data = "判定为: " + GestureService.zitai + " 上摆 ";
										} else {
											gestid = ce_down;
											data = "判定为: " + GestureService.zitai + " 下摆 ";
										}
									}
								} else {
									data = "判定为: 侧放姿态不标准, avg_x="+avg_x;
								}
								
								data += "<br>max_x="+max_point_x+",max_t="+max_point_xt;
								data += "<br>min_x="+min_point_x+",min_t="+min_point_xt;
								data += "<br>avg_x="+avg_x+",avg_y="+avg_y+",avg_z="+avg_z;
								
								if(history_str.length() > 0) {
									history_str += "<br><br>" + data;
								} else {
									history_str = data;
								}
								history = history_str;
								
								sleep_start = current;
								
								if(gestid > 0) {
									startApp(gestid);
								}
							}
						} else {
							//yz方向摇摆
							if(max_point_z - min_point_z > max_ce_z && max_point_y - min_point_y > max_ce_y) {
								// Reached when the x range is at most 25, the z range exceeds 15
								// and the y range exceeds 10; delay_yz must then pass 20.
								String data = "";
								delay_yz ++;
								//清除y,z轴数据
								count_y_max = 0;
								count_y_min = 0;
								count_z_max = 0;
								count_z_min = 0;
								
								
								// The y minimum must fall between the z extremes, widened by 50 ms
								// on each side. Times are in ms, so min_z at 200 and max_z at
								// 400 accept min_y from 151 to 449.
								if(max_point_zt > min_point_zt && min_point_zt-50 < min_point_yt && max_point_zt+50 > min_point_yt && delay_yz > delay_sums) {
									int gestid = -1;
									if(Math.abs(avg_x) >= zt_min) {
										gestid = ce_right;
										data = "判定为: " + GestureService.zitai + " 右摆 ";
									} else {
										data = "判定为: 侧放姿态不标准, avg_x="+avg_x;
									}
									
									data += "<br>max_z="+max_point_z+",max_t="+max_point_zt;
									data += "<br>min_z="+min_point_z+",min_t="+min_point_zt;
									data += "<br>max_y="+max_point_y+",max_t="+max_point_yt;
									data += "<br>min_y="+min_point_y+",min_t="+min_point_yt;
									data += "<br>avg_x="+avg_x+",avg_y="+avg_y+",avg_z="+avg_z;
									
									if(history_str.length() > 0) {
										history_str += "<br><br>" + data;
									} else {
										history_str = data;
									}
									history = history_str;
									
									sleep_start = current;
									
									if(gestid > 0) {
										startApp(gestid);
									}
								} else if(max_point_zt < min_point_zt && max_point_zt-50 < min_point_yt && min_point_zt+50 > min_point_yt && delay_yz > delay_sums) {
									// Mirrors ce_right: the z maximum comes before the z minimum,
									// and the y minimum lies strictly inside the z extremes
									// widened by 50 ms. Example: max_z at 1000 and min_z at 1100
									// accept min_y from 951 to 1149.
									int gestid = -1;
									if(Math.abs(avg_x) >= zt_min) {
										gestid = ce_left;
										data = "判定为: " + GestureService.zitai + " 左摆 ";
									} else {
										data = "判定为: 侧放姿态不标准, avg_x="+avg_x;
									}
									
									data += "<br>max_z="+max_point_z+",max_t="+max_point_zt;
									data += "<br>min_z="+min_point_z+",min_t="+min_point_zt;
									data += "<br>max_y="+max_point_y+",max_t="+max_point_yt;
									data += "<br>min_y="+min_point_y+",min_t="+min_point_yt;
									data += "<br>avg_x="+avg_x+",avg_y="+avg_y+",avg_z="+avg_z;
									
									if(history_str.length() > 0) {
										history_str += "<br><br>" + data;
									} else {
										history_str = data;
									}
									history = history_str;
									
									sleep_start = current;
									
									if(gestid > 0) {
										startApp(gestid);
									}
								}
							} else {
								delMaxMin(current);
							}
						}
					} else if("机身立".equalsIgnoreCase(GestureService.zitai)) { //竖立
						//可以识别摇摆
						if(max_point_x - min_point_x > max_li_x && max_point_y - min_point_y > max_li_y) {
							//清除y,x轴数据
							count_y_max = 0;
							// In the y-dominant posture, an x range above 15 together with a y
							// range above 10 is checked before the z rule. This rule shares
							// delay_xy with the x/y rule of the z-dominant posture.
							count_y_min = 0;
							count_x_max = 0;
							count_x_min = 0;
							delay_xy ++;
							//xy方向摇摆
							String data = "";
							// li_right needs the x maximum before the x minimum and the y minimum
							// strictly between max_xt - 50 and min_xt + 50; li_left mirrors this.
							// If both fail, nothing is judged on this event.
							if(max_point_xt < min_point_xt && max_point_xt-50 < min_point_yt && min_point_xt+50 > min_point_yt && delay_xy > delay_sums) {
								int gestid = -1;
								if(Math.abs(avg_y) >= zt_min) {
									gestid = li_right;
									data = "判定为: " + GestureService.zitai + " 右摆 ";
								} else {
									data = "判定为: 竖立姿态不标准, avg_y="+avg_y;
								}
								
								data += "<br>max_x="+max_point_x+",max_t="+max_point_xt;
								data += "<br>min_x="+min_point_x+",min_t="+min_point_xt;
								data += "<br>max_y="+max_point_y+",max_t="+max_point_yt;
								data += "<br>min_y="+min_point_y+",min_t="+min_point_yt;
								data += "<br>avg_x="+avg_x+",avg_y="+avg_y+",avg_z="+avg_z;
								
								if(history_str.length() > 0) {
									history_str += "<br><br>" + data;
								} else {
									history_str = data;
								}
								history = history_str;
								
								sleep_start = current;
								
								if(gestid > 0) {
									startApp(gestid);
								}
							} else if(max_point_xt > min_point_xt && max_point_xt+50 > min_point_yt && min_point_xt-50 < min_point_yt && delay_xy > delay_sums) {
								int gestid = -1;
								if(Math.abs(avg_y) >= zt_min) {
									gestid = li_left;
									data = "判定为: " + GestureService.zitai + " 左摆 ";
								} else {
									data = "判定为: 竖立姿态不标准, avg_y="+avg_y;
								}
								
								data += "<br>max_x="+max_point_x+",max_t="+max_point_xt;
								data += "<br>min_x="+min_point_x+",min_t="+min_point_xt;
								data += "<br>max_y="+max_point_y+",max_t="+max_point_yt;
								data += "<br>min_y="+min_point_y+",min_t="+min_point_yt;
								data += "<br>avg_x="+avg_x+",avg_y="+avg_y+",avg_z="+avg_z;
								
								if(history_str.length() > 0) {
									history_str += "<br><br>" + data;
								} else {
									history_str = data;
								}
								history = history_str;
								
								sleep_start = current;
								
								if(gestid > 0) {
									startApp(gestid);
								}
							}
						} else if(max_point_z - min_point_z > max_li_z) {
							//z方向前后摆
							//清除z轴数据
							count_z_max = 0;
							count_z_min = 0;
							// Otherwise, a z range above 15 is judged from the 20th such event: an
							// earlier z maximum gives li_up, and anything else gives li_down.
							delay_z ++;
							if(delay_z >= delay_sums) {
								int gestid = -1;
								String data = "";
								if(Math.abs(avg_y) >= zt_min) {
									if(max_point_zt < min_point_zt) {
										gestid = li_up;
										data = "判定为: " + GestureService.zitai + " 前摆 ";
									} else {
										gestid = li_down;
										data = "判定为: " + GestureService.zitai + " 后摆 ";
									}
								} else {
									data = "判定为: 竖立姿态不标准, avg_y="+avg_y;
								}
								
								data += "<br>max_z="+max_point_z+",max_t="+max_point_zt;
								data += "<br>min_z="+min_point_z+",min_t="+min_point_zt;
								data += "<br>avg_x="+avg_x+",avg_y="+avg_y+",avg_z="+avg_z;
								
								if(history_str.length() > 0) {
									history_str += "<br><br>" + data;
								} else {
									history_str = data;
								}
								history = history_str;
								
								sleep_start = current;
								
								if(gestid > 0) {
									startApp(gestid);
								}
							}
						} else {
							delMaxMin(current);
						}
					}
					
					// In a non-standard posture none of the branches above runs, so delMaxMin does
					// not refresh the extremes and no delay counter grows. A counter above 25
					// means its range rule held for more than 25 events without a call to
					// startApp. That includes recognitions without an id, and clearData then
					// restarts the averages and extremes.
					if(delay_xy > (delay_sums + 5) || delay_z > (delay_sums + 5) || 
							delay_yz > (delay_sums + 5) || delay_x > (delay_sums + 5)) {
						clearData(); //清除判定数据
					}
					
					// Reached on every path through the detection block, which has no early
					// return.
					endflag = true;
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				
			}
			
		};
		
		// SENSOR_DELAY_GAME sets the event rate; delay_sums, valid_count and the history sizes are
		// counted in events, so the time they span depends on this rate.
		sm.registerListener(lsn_accelerometer, sensor_accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}
	
	/**
	 * Forgets stale extremes: any extreme unchanged for more than valid_count events is replaced
	 * by this event's reading, with time as its timestamp. Example: if max_point_x was set 21
	 * events ago, count_x_max is 21 > 20, so max_point_x becomes the current x and its range
	 * restarts.
	 */
	protected void delMaxMin(long time) {
		if(count_x_max > valid_count) { //x轴方向摇摆刷新时间
			max_point_x = x;
			max_point_xt = time;
			count_x_max = 0;
		}
		if(count_x_min > valid_count) { //x轴方向摇摆刷新时间
			min_point_x = x;
			min_point_xt = time;
			count_x_min = 0;
		}
		
		if(count_y_max > valid_count) { //y轴方向摇摆刷新时间
			max_point_y = y;
			max_point_yt = time;
			count_y_max = 0;
		}
		if(count_y_min > valid_count) { //y轴方向摇摆刷新时间
			min_point_y = y;
			min_point_yt = time;
			count_y_min = 0;
		}
		
		if(count_z_max > valid_count) { //z轴方向摇摆刷新时间
			max_point_z = z;
			max_point_zt = time;
			count_z_max = 0;
		}
		if(count_z_min > valid_count) { //z轴方向摇摆刷新时间
			min_point_z = z;
			min_point_zt = time;
			count_z_min = 0;
		}
	}
	
	/**
	 * Resets all detection state except the posture label, the log and the pause. Histories and
	 * sums restart the averages, the delays restart their counts, and the extremes and their times
	 * go back to 0.
	 */
	protected void clearData() {
		history_x.clear();
		history_y.clear();
		history_z.clear();
		sum_x = 0;
		sum_y = 0;
		sum_z = 0;
		
		//清除数据: x,y,z,xy,yz的delay值
		delay_xy = 0;
		delay_yz = 0;
		delay_x = 0;
		delay_z = 0;
		
		//清除数据: xyz的最大最小值
		max_point_x = 0;
		max_point_y = 0;
		max_point_z = 0;
		min_point_x = 0;
		min_point_y = 0;
		min_point_z = 0;
		max_point_xt = 0;
		max_point_yt = 0;
		max_point_zt = 0;
		min_point_xt = 0;
		min_point_yt = 0;
		min_point_zt = 0;
		
		//清除数据: 最大最小值变更的count
		count_x_max = 0;
		count_x_min = 0;
		count_y_max = 0;
		count_y_min = 0;
		count_z_max = 0;
		count_z_min = 0;
	}
	
	/**
	 * Posts the four log buffers as form parameters to srvsensor/receiver under
	 * HttpClient.BASEURL, which is taken from ipaddr's text. If the post returns without an
	 * exception, the buffers restart and start_stamp 0 makes the next event restart the log clock.
	 * On an exception the buffers are kept, a toast shows the error, and the method returns false.
	 */
	protected boolean sendData() {
		HttpClient.BASEURL = ipaddr.getEditableText().toString();
		boolean isSend = true;
		List<NameValuePair> paramPairs = new Vector<NameValuePair>();
		try {
			paramPairs.add(new BasicNameValuePair("str_acc_x", str_acc_x.toString()));
			paramPairs.add(new BasicNameValuePair("str_acc_y", str_acc_y.toString()));
			paramPairs.add(new BasicNameValuePair("str_acc_z", str_acc_z.toString()));
			paramPairs.add(new BasicNameValuePair("str_acc_t", str_acc_t.toString()));
			
	        HttpClient.getInstance().httpPost("srvsensor/receiver", paramPairs);
	        
	        str_acc_x = null;
			str_acc_y = null;
			str_acc_z = null;
			str_acc_t = null;
			
			System.gc();
			
			start_stamp = 0L;
			str_acc_x = new StringBuffer("str_acc_x=");
			str_acc_y = new StringBuffer("str_acc_y=");
			str_acc_z = new StringBuffer("str_acc_z=");
			str_acc_t = new StringBuffer("str_acc_t=");
			
			total = 0L;
		} catch (Exception e) {
			isSend = false;
           	Toast.makeText(this, "发送失败("+e.toString()+")", Toast.LENGTH_LONG).show();
		}
		
		return isSend;
	}
	
	/**
	 * Returns the largest absolute value of the three arguments. Example: (3, -9.8, 0.5) gives
	 * 9.8.
	 */
	protected float getAbsMax(float dif_x, float dif_y, float dif_z) {
		float max = 0;
		if(Math.abs(dif_x) >= Math.abs(dif_y)) {
			max = Math.abs(dif_x);
		} else {
			max = Math.abs(dif_y);
		}
		if(max >= Math.abs(dif_z)) {
			//max not changed
		} else {
			max = Math.abs(dif_z);
		}
		return max;
	}
	
	/**
	 * Opens a GestureDataHelper with this service as its context, looks up the record for the key
	 * and closes the helper before returning. The result may be null, which startApp logs.
	 */
	private GestureVo getGestureInfo(String gestId) {
    	GestureDataHelper helper = new GestureDataHelper(this);
    	GestureVo gest = helper.getGestureInfo(gestId);

        helper.Close();
        return gest;
    }
	
	/**
	 * Called only with a recognized id. clearData runs first so the next gesture is judged from
	 * fresh averages and extremes.
	 */
	private void startApp(int gesture) {
		clearData(); //清除判定数据
		// In test mode a matching gesture shows try_ok and clears isTest, detail and trygest,
		// which ends test mode. A non-matching gesture leaves them set, so the check after the
		// switch shows try_error. No app is started in test mode.
		if(isTest && detail != null && trygest != null) {
			switch(gesture) {
				case ping_left:
					if(trygest.equalsIgnoreCase("ping_left")) {
						detail.txt_try.setText(R.string.try_ok);
						isTest = false;
						detail = null;
						trygest = null;
					}
					break;
				case ping_right:
					if(trygest.equalsIgnoreCase("ping_right")) {
						detail.txt_try.setText(R.string.try_ok);
						isTest = false;
						detail = null;
						trygest = null;
					}
					break;
				case ping_up:
					if(trygest.equalsIgnoreCase("ping_up")) {
						detail.txt_try.setText(R.string.try_ok);
						isTest = false;
						detail = null;
						trygest = null;
					}
					break;
				case ping_down:
					if(trygest.equalsIgnoreCase("ping_down")) {
						detail.txt_try.setText(R.string.try_ok);
						isTest = false;
						detail = null;
						trygest = null;
					}
					break;
				case ce_left:
					if(trygest.equalsIgnoreCase("ce_left")) {
						detail.txt_try.setText(R.string.try_ok);
						isTest = false;
						detail = null;
						trygest = null;
					}
					break;
				case ce_right:
					if(trygest.equalsIgnoreCase("ce_right")) {
						detail.txt_try.setText(R.string.try_ok);
						isTest = false;
						detail = null;
						trygest = null;
					}
					break;
				case ce_up:
					if(trygest.equalsIgnoreCase("ce_up")) {
						detail.txt_try.setText(R.string.try_ok);
						isTest = false;
						detail = null;
						trygest = null;
					}
					break;
				case ce_down:
					if(trygest.equalsIgnoreCase("ce_down")) {
						detail.txt_try.setText(R.string.try_ok);
						isTest = false;
						detail = null;
						trygest = null;
					}
					break;
				case li_left:
					if(trygest.equalsIgnoreCase("li_left")) {
						detail.txt_try.setText(R.string.try_ok);
						isTest = false;
						detail = null;
						trygest = null;
					}
					break;
				case li_right:
					if(trygest.equalsIgnoreCase("li_right")) {
						detail.txt_try.setText(R.string.try_ok);
						isTest = false;
						detail = null;
						trygest = null;
					}
					break;
				case li_up:
					if(trygest.equalsIgnoreCase("li_up")) {
						detail.txt_try.setText(R.string.try_ok);
						isTest = false;
						detail = null;
						trygest = null;
					}
					break;
				case li_down:
					if(trygest.equalsIgnoreCase("li_down")) {
						detail.txt_try.setText(R.string.try_ok);
						isTest = false;
						detail = null;
						trygest = null;
					}
					break;
			}
			if(isTest && detail != null && trygest != null) {
				detail.txt_try.setText(R.string.try_error);
			}
		} else {
			// Normal mode maps the id to its key, reads the bound app and starts it; an id without
			// a stored record only logs a warning.
			GestureVo gest = null;
			switch(gesture) {
				case ping_left:
					gest = getGestureInfo("ping_left");
					break;
				case ping_right:
					gest = getGestureInfo("ping_right");
					break;
				case ping_up:
					gest = getGestureInfo("ping_up");
					break;
				case ping_down:
					gest = getGestureInfo("ping_down");
					break;
				case ce_left:
					gest = getGestureInfo("ce_left");
					break;
				case ce_right:
					gest = getGestureInfo("ce_right");
					break;
				case ce_up:
					gest = getGestureInfo("ce_up");
					break;
				case ce_down:
					gest = getGestureInfo("ce_down");
					break;
				case li_left:
					gest = getGestureInfo("li_left");
					break;
				case li_right:
					gest = getGestureInfo("li_right");
					break;
				case li_up:
					gest = getGestureInfo("li_up");
					break;
				case li_down:
					gest = getGestureInfo("li_down");
					break;
			}
			if(gest != null) {
				start(gest.getBindapp());
			} else {
				Log.w("Gesture", "no match app bind this action(" + gesture + ")");
			}
		}
	}
	
	/**
	 * app either contains android_back_home, which brings up the home screen, or holds a package
	 * name and an activity class separated by a comma, such as a.b,a.b.Main.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service. A value
	 * with no comma makes split(",")[1] throw, and the catch turns that, like any start failure,
	 * into a toast; null does nothing.
	 */
	public void start(String app) {
		if (app != null) {
			try {
				if (app.indexOf("android_back_home") == -1) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName cn = new ComponentName(app.split(",")[0],app.split(",")[1]);
					intent.setComponent(cn);
					startActivity(intent);
					Log.w("com.solroza.iswing", "运行程序---" + app + "-----");
				} else {
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
					Log.w("com.solroza.iswing", "回到首页---" + app);
				}
			} catch (Throwable e) {
				Toast.makeText(this, "App start failed(" + app + ")", Toast.LENGTH_LONG).show();
			}
		}
	}

}
