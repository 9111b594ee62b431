/*
 * A GPS speedometer screen. Location fixes from both the GPS and network providers arrive in
 * onLocationChanged, which stores the fix and calls GetLocations. GetLocations converts the speed
 * to km/h or mph, adds up trip distance, tracks the maximum and average speeds and
 * reverse-geocodes the position. Each number is drawn digit by digit with digit drawables through
 * setSpeed, setMax, setAvg and setDistant, which pick images through setImage or setImageSmall;
 * while bReverse is set those images are flipped upside down. Trip state such as before,
 * douDistance and the end coordinates persists between fixes until ClickReset clears it. A timer
 * started in onCreate launches a UserMonitor every minute, and the back key loads an interstitial
 * ad whose close or failure ends the process.
 */
package com.generic.util.Speedometer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.daum.adam.publisher.AdInterstitial;
import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

/**
 * Acts as the location listener for both providers and as the orientation sensor listener, so all
 * of these callbacks read and write the same fields below.
 */
public class MainActivity extends Activity implements LocationListener, SensorEventListener{
    
	private ImageView image;

	private LocationManager locManager;
	private SensorManager mSensorManager;
	
	/**
	 * Created in initInterstitial and loaded by exitAD; its close and failure listeners end the
	 * app once bExit is set.
	 */
	AdInterstitial mAdInterstitial = null;

	/**
	 * Latest fix passed to onLocationChanged; it stays null until the first fix arrives, and
	 * GetLocations reads it on every redraw.
	 */
	private Location myLocation = null;

	/**
	 * Copied from the latest fix by GetLocations; ClickMap builds its map query from latPoint and
	 * lngPoint.
	 */
	private double latPoint = 0;
	private double lngPoint = 0;
	private double alPoint = 0;
	/**
	 * Current speed in the selected unit, truncated to an int before display.
	 */
	private float speed = 0;
	private float currentDegree = 0f;
	private UserMonitor um = null;
	private Timer timer = null;

	/**
	 * Start time in milliseconds of the trip used for the average speed; set in onCreate and again
	 * by ClickReset.
	 */
	private long before = 0;
	private long after = 0;
	
	/**
	 * End point of the previous distance segment; an endLatitude of 0 means no point has been
	 * recorded since start or reset.
	 */
	private double endLatitude = 0;
	private double endLongitude = 0;
	private double startLatitude = 0;
	private double startLongitude = 0;
	private double tmpDistance = 0;
	/**
	 * Trip distance in metres, kept in metres in both unit modes and converted only for display.
	 */
	private double douDistance = 0;
	private String strDistance = "";
	/**
	 * One-element output buffer that Location.distanceBetween fills with the segment length in
	 * metres at index 0.
	 */
	private float[] arrayDistance = new float[1];
	

	/**
	 * The maximum is kept in both units at once, so switching units shows the right maximum
	 * without recalculating it.
	 */
	private float maxSpeedKm = 0;
	private float maxSpeedMile = 0;
	private String strMaxSpeed = "";
	
	private float avgSpeed = 0;
	private String strAvgSpeed = "";
	
	Geocoder geoCoder;
	
	int i = 0;
	GpsStatus.NmeaListener m_nmea_listener = new GpsStatus.NmeaListener() {
		/*
		 * NMEA 문장에서 위성 수를 읽습니다.
		 */
		@Override
		public void onNmeaReceived(long timestamp, String nmea) {
			String settleLites = "";
			String str_temp[] = nmea.split(",");
			ImageView gpsStatus = (ImageView) findViewById(R.id.gpsStatus);
			// In a GGA sentence the eighth comma-separated field (index 7) is the satellite count;
			// other sentence types leave settleLites empty.
			if (str_temp[0].equals("$GPGGA")) {
				settleLites = str_temp[7];
			}

			settleLites.length();
		}
	};
	
	/**
	 * When true, digits and labels are drawn upside down by scaling the bitmaps by -1 on the
	 * vertical axis.
	 */
	boolean bReverse = false;
	/**
	 * Selects km/h and kilometres when true, mph and miles when false; every readout checks it
	 * when it is drawn.
	 */
	boolean bKm = true;
	
	/**
	 * Set by exitAD after the ad load is requested; the ad listeners then call finish and
	 * System.exit.
	 */
	public boolean bExit = false;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

		// A failure in the location requests or the NMEA listener is caught on its own; any other
		// failure here skips every later setup step, including the timer and the interstitial.
		try {
			// 화면 꺼짐 방지
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
			// Only shows a dialog when GPS is off; setup continues whatever the result.
			checkGPS();

			// Start of the trip clock used by the average-speed calculation in GetLocations.
			before = System.currentTimeMillis();
			
			// 위치 서비스 시작
			locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			try {
				// Both providers report at most every 1000 ms or 5 m and both call
				// onLocationChanged, so whichever reported last sets myLocation.
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						1000, 5, this);
				locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						1000, 5, this);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// The geocoder locale follows HoonProperty.korean, which controls the language of the
			// address lines returned.
			if (HoonProperty.korean)
				geoCoder = new Geocoder(this, Locale.KOREAN);
			else
				geoCoder = new Geocoder(this, Locale.US);
			
			try {
				locManager.addNmeaListener(m_nmea_listener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Must be assigned before onResume registers the sensor listener; onCreate always runs
			// first.
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	
			// set location
			GetLocations();
	
			// set device id
			HoonProperty.DevicesUUID = Utils.GetDevicesUUID(getApplicationContext());
		
			// set app name
			HoonProperty.AppNM = getResources().getString(R.string.app_name);
			
			// The timer thread only posts work; the UserMonitor is created and started on the UI
			// thread.
			TimerTask ts = new TimerTask() {
				public void run() {
					
					MainActivity.this.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// The previous monitor is cancelled before a new one takes its place
							// in um.
							if (um != null)
								um.cancel(true);
							
							um = new UserMonitor();
			  				// Passes HoonProperty.bActive, which onStart and onStop toggle, so
			  				// each run reports whether the activity is currently started.
			  				um.init("user", "", "", HoonProperty.bActive);
			  				um.execute();
						}
					});
				}
			};
			timer = new Timer();
			// Initial delay 0 and period 60000 ms: the first run happens at once, then once a
			// minute until onDestroy cancels the timer.
			timer.scheduleAtFixedRate(ts, 0, 60000);
			
			// Must run before exitAD, which calls loadAd on the object created here.
			initInterstitial();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
    }
    
    /**
     * Only creates the interstitial and attaches listeners; no ad is requested until exitAD.
     */
    public void initInterstitial() {
		mAdInterstitial = new AdInterstitial(this);
		mAdInterstitial.setClientId("YOUR_ADAM_CLIENT_ID");
		
		mAdInterstitial.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
			@Override
			public void OnAdLoaded() {
				Log.i("InterstitialTab", "InterstitialTab");
			}
		});
    	
		mAdInterstitial.setOnAdFailedListener(new AdView.OnAdFailedListener(){
			@Override
			public void OnAdFailed(AdError error, String message) {
				// A failed load still ends the app when bExit is set, so quitting does not depend
				// on the ad arriving.
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
				
				if (bExit) {
					finish();
					// finish alone would leave the process running; System.exit ends it right
					// after.
					System.exit(0);
				}
			}
		});
		
		
		mAdInterstitial.setOnAdClosedListener(new AdView.OnAdClosedListener() {
			@Override
			public void OnAdClosed() {
				if (bExit) {
					finish();
					System.exit(0);
				}
			}
		});  
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mAdInterstitial != null) {
			mAdInterstitial = null;
		}
		
		// Removes both the location listener and the NMEA listener so neither callback reaches a
		// destroyed activity.
		if (locManager != null) {
			locManager.removeUpdates(this);
			locManager.removeNmeaListener(m_nmea_listener);
		}
		
		if (timer != null) {
			// Stops the once-a-minute UserMonitor runs.
			timer.cancel();
		}
	}
    
	/**
	 * Returns whether the GPS provider is enabled. When it is off, it shows a dialog offering the
	 * location settings screen and returns false at once, without waiting for the answer.
	 */
	public boolean checkGPS() {
		boolean isGPS = true;		
		LocationManager locManager = (LocationManager)getSystemService(LOCATION_SERVICE);		
		isGPS = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		if(!isGPS) {
			new AlertDialog.Builder(this)
	      .setIcon(android.R.drawable.ic_dialog_alert)
	      .setTitle("GPS is turned off.")
	      .setMessage("Do you want to turn on GPS?")
	      .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	         
	             final Intent SET_GPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                  startActivityForResult(SET_GPS, 0);
	         
	              } //End public void onClick(DialogInterface dialog, int which)
	          })
	  
	      .setNegativeButton("No",null)
	      .show();
			return false;
		}
		
		return true;
	}  
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Registered here and unregistered in onPause, so orientation events arrive only while
			// the activity is in the foreground.
			mSensorManager.registerListener(this, mSensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_GAME);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			mSensorManager.unregisterListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			float degree = Math.round(event.values[0]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * Recomputes every readout from myLocation and the stored trip state. Any exception ends the
	 * method silently, leaving later readouts as they were.
	 */
	public void GetLocations() {
		try {
	
			StringBuffer juso = new StringBuffer();
			if (myLocation != null) {
				latPoint = myLocation.getLatitude();
				lngPoint = myLocation.getLongitude();
				alPoint = myLocation.getAltitude();
	
				boolean test = false;
				
				if (test) {
					myLocation.setSpeed(i++ + 10);
				}
				
				if (bKm) {
					// 1 m/s is 3.6 km/h or 2.236936 mph, e.g. 10 m/s gives 36 km/h or about 22.4
					// mph.
					speed = (float) (myLocation.getSpeed() * 3.6);
				} else {
					speed = (float) (myLocation.getSpeed() * 2.236936); // 1m/s는 3.6km/h
				}
				
				// Distance grows only while the fix reports movement, so stationary fixes with
				// speed 0 add nothing.
				if (speed > 0) {
					
					try {
						// The first moving fix after start or reset only seeds the segment;
						// distance is measured from the second one on.
						if (endLatitude == 0) {
							endLatitude = latPoint;
							endLongitude = lngPoint;
						} else {
							// The old end point becomes the new start, so consecutive moving fixes
							// form a chain of segments.
							startLatitude = endLatitude;
							startLongitude  = endLongitude;

							endLatitude = latPoint;
							endLongitude = lngPoint;

							Location.distanceBetween (startLatitude, startLongitude, endLatitude, endLongitude, arrayDistance);
							tmpDistance = arrayDistance[0];
							
							if (test) {
								tmpDistance = 100;
							}
							
							// A segment of 1000 m or more is not added, but its end point still
							// becomes the start of the next segment.
							if (tmpDistance < 1000) {
								douDistance += tmpDistance;
							
								if (bKm) {
									// Whole metres are passed on; setDistant drops the last two
									// digits to show kilometres with one decimal, e.g. 1234 m
									// shows 1.2.
									int dist = (int)douDistance;
									strDistance = String.valueOf(dist);
									setDistant(strDistance);
									
								} else {
									// 0.62137 turns metres into thousandths of a mile, e.g. 2000 m
									// gives 1242.74, then "1242", shown as 1.2 mi.
									double tmpDist = douDistance * 0.62137;
									int dist = (int)tmpDist;
									strDistance = String.valueOf(dist);
									setDistant(strDistance);
									
								}
							}
						}
					} catch (Exception ex) {
						Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show ();	
					}
					
				}
					
				try {
					// Asks for at most one address; each address line is appended followed by a
					// space, and each address ends with a newline.
					List<Address> addresses = geoCoder.getFromLocation(latPoint, lngPoint, 1);
					
					for (Address addr : addresses) {
						int index = addr.getMaxAddressLineIndex();
						for(int i = 0; i <= index; i++) {
							juso.append(addr.getAddressLine(i));
							juso.append(" ");
						}
						juso.append("\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	
			// Truncates rather than rounds, e.g. 36.9 km/h is shown as 36.
			int iSpeed = (int) speed;
			String strSpeed = iSpeed + "";
			setSpeed(strSpeed);
			
			// Both maxima come from the raw m/s value whatever bKm is; the <= test keeps the
			// larger value.
			float MaxTmpSpeedKm = (float) (myLocation.getSpeed() * 3.6);
			float MaxTmpSpeedMile = (float) (myLocation.getSpeed() * 2.236936);
			
			if (maxSpeedKm <= MaxTmpSpeedKm) {
				maxSpeedKm = MaxTmpSpeedKm;
			}
			
			if (maxSpeedMile <= MaxTmpSpeedMile) {
				maxSpeedMile = MaxTmpSpeedMile;
			}
	
			if (bKm) {
				strMaxSpeed = (int)maxSpeedKm + "";
				setMax(strMaxSpeed);
			} else {
				strMaxSpeed = (int)maxSpeedMile + "";
				setMax(strMaxSpeed);
			}
			
			after = System.currentTimeMillis();
			
			// Whole seconds since before; metres divided by seconds gives m/s, converted with the
			// same factors, e.g. 1800 m over 600 s is 3 m/s, shown as 10 km/h or 6 mph.
			long time = (after - before) / 1000;
			float tmpSpeed = (float) douDistance / time;
			if (bKm) {
				avgSpeed = (float) (tmpSpeed * 3.6);
			} else {
				avgSpeed = (float) (tmpSpeed * 2.236936);
			}
			strAvgSpeed = (int)avgSpeed + "";
			
			System.out.println( tmpSpeed + "=" + douDistance + "/" + time);
			setAvg(strAvgSpeed);
	
		} catch (Exception e) {
	
		}		
	}

	/**
	 * Shows up to three digits. Unused leading places get the unlit image (false flag), while the
	 * units place and inner zeros are lit, e.g. "45" shows unlit, 4, 5 and "105" shows 1, 0, 5. A
	 * string longer than three characters changes nothing.
	 */
	public void setSpeed(String strSpeed) {
		try {
			ImageView unit0 = (ImageView) findViewById(R.id.unit0);
			ImageView unit10 = (ImageView) findViewById(R.id.unit10);
			ImageView unit100 = (ImageView) findViewById(R.id.unit100);
	
			if (strSpeed.length() == 3) {
				setImage(unit100, strSpeed.substring(0, 1), true);
				setImage(unit10, strSpeed.substring(1, 2), true);
				setImage(unit0, strSpeed.substring(2, 3), true);
			} else if (strSpeed.length() == 2) {
				setImage(unit100, "0", false);
				setImage(unit10, strSpeed.substring(0, 1), true);
				setImage(unit0, strSpeed.substring(1, 2), true);
			} else if (strSpeed.length() == 1) {
				setImage(unit100, "0", false);
				setImage(unit10, "0", false);
				setImage(unit0, strSpeed, true);
			} else if (strSpeed.length() == 0) {
				setImage(unit100, "0", false);
				setImage(unit10, "0", false);
				setImage(unit0, "0", true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same three-place layout as setSpeed, drawn with the small digit images in the max fields.
	 */
	public void setMax(String strSpeed) {
		try {
			ImageView unit0 = (ImageView) findViewById(R.id.max_unit0);
			ImageView unit10 = (ImageView) findViewById(R.id.max_unit10);
			ImageView unit100 = (ImageView) findViewById(R.id.max_unit100);
	
			if (strSpeed.length() == 3) {
				setImageSmall(unit100, strSpeed.substring(0, 1), true);
				setImageSmall(unit10, strSpeed.substring(1, 2), true);
				setImageSmall(unit0, strSpeed.substring(2, 3), true);
			} else if (strSpeed.length() == 2) {
				setImageSmall(unit100, "0", false);
				setImageSmall(unit10, strSpeed.substring(0, 1), true);
				setImageSmall(unit0, strSpeed.substring(1, 2), true);
			} else if (strSpeed.length() == 1) {
				setImageSmall(unit100, "0", false);
				setImageSmall(unit10, "0", false);
				setImageSmall(unit0, strSpeed, true);
			} else if (strSpeed.length() == 0) {
				setImageSmall(unit100, "0", false);
				setImageSmall(unit10, "0", false);
				setImageSmall(unit0, "0", true);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same three-place layout as setMax, drawn in the average fields.
	 */
	public void setAvg(String strSpeed) {
		try {
			ImageView unit0 = (ImageView) findViewById(R.id.avg_unit0);
			ImageView unit10 = (ImageView) findViewById(R.id.avg_unit10);
			ImageView unit100 = (ImageView) findViewById(R.id.avg_unit100);
	
			if (strSpeed.length() == 3) {
				setImageSmall(unit100, strSpeed.substring(0, 1), true);
				setImageSmall(unit10, strSpeed.substring(1, 2), true);
				setImageSmall(unit0, strSpeed.substring(2, 3), true);
			} else if (strSpeed.length() == 2) {
				setImageSmall(unit100, "0", false);
				setImageSmall(unit10, strSpeed.substring(0, 1), true);
				setImageSmall(unit0, strSpeed.substring(1, 2), true);
			} else if (strSpeed.length() == 1) {
				setImageSmall(unit100, "0", false);
				setImageSmall(unit10, "0", false);
				setImageSmall(unit0, strSpeed, true);
			} else if (strSpeed.length() == 0) {
				setImageSmall(unit100, "0", false);
				setImageSmall(unit10, "0", false);
				setImageSmall(unit0, "0", true);
			}
		} catch (Exception e) {
		}		
	}
	
	/**
	 * Shows the value with its last two characters dropped: the five places read thousands,
	 * hundreds, tens, units and tenths. For example, "1234567" shows 1234.5 and "345" shows 0.3.
	 * Any length not handled below shows 0.0.
	 */
	public void setDistant(String strDistant) {
		try {
			ImageView dist_unit0_0 = (ImageView) findViewById(R.id.dist_unit0_0);
			ImageView dist_unit0 = (ImageView) findViewById(R.id.dist_unit0);
			ImageView dist_unit10 = (ImageView) findViewById(R.id.dist_unit10);
			ImageView dist_unit100 = (ImageView) findViewById(R.id.dist_unit100);
			ImageView dist_unit1000 = (ImageView) findViewById(R.id.dist_unit1000);
	
			if (strDistant.length() == 7) {
				setImageSmall(dist_unit1000, strDistant.substring(0, 1), true);
				setImageSmall(dist_unit100, strDistant.substring(1, 2), true);
				setImageSmall(dist_unit10, strDistant.substring(2, 3), true);
				setImageSmall(dist_unit0, strDistant.substring(3, 4), true);
				setImageSmall(dist_unit0_0, strDistant.substring(4, 5), true);
			} else if (strDistant.length() == 6) {
				setImageSmall(dist_unit1000, "0", false);
				setImageSmall(dist_unit100, strDistant.substring(0, 1), true);
				setImageSmall(dist_unit10, strDistant.substring(1, 2), true);
				setImageSmall(dist_unit0, strDistant.substring(2, 3), true);
				setImageSmall(dist_unit0_0, strDistant.substring(3, 4), true);
			} else if (strDistant.length() == 5) {
				setImageSmall(dist_unit1000, "0", false);
				setImageSmall(dist_unit100, "0", false);
				setImageSmall(dist_unit10, strDistant.substring(0, 1), true);
				setImageSmall(dist_unit0, strDistant.substring(1, 2), true);
				setImageSmall(dist_unit0_0, strDistant.substring(2, 3), true);
			} else if (strDistant.length() == 4) {
				setImageSmall(dist_unit1000, "0", false);
				setImageSmall(dist_unit100, "0", false);
				setImageSmall(dist_unit10, "0", false);
				setImageSmall(dist_unit0, strDistant.substring(0, 1), true);
				setImageSmall(dist_unit0_0, strDistant.substring(1, 2), true);
			} else if (strDistant.length() == 3) {
				setImageSmall(dist_unit1000, "0", false);
				setImageSmall(dist_unit100, "0", false);
				setImageSmall(dist_unit10, "0", false);
				setImageSmall(dist_unit0, "0", true);
				setImageSmall(dist_unit0_0, strDistant.substring(0, 1), true);
			} else {
				setImageSmall(dist_unit1000, "0", false);
				setImageSmall(dist_unit100, "0", false);
				setImageSmall(dist_unit10, "0", false);
				setImageSmall(dist_unit0, "0", true);
				setImageSmall(dist_unit0_0, "0", true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Maps one digit character to a large drawable. A "0" with on_off_0 false gets the unlit-8
	 * image used for empty leading places.
	 */
	public void setImage(ImageView unit, String data, boolean on_off_0) {
		try {
			int recource = 0;
	
			if (data.equals("0") && on_off_0) {
				recource = R.drawable.bignumber_on_0;
			} else if (data.equals("0") && !on_off_0) {
				recource = R.drawable.bignumber_off_8;
			} else if (data.equals("1")) {
				recource = R.drawable.bignumber_on_1;
			} else if (data.equals("2")) {
				recource = R.drawable.bignumber_on_2;
			} else if (data.equals("3")) {
				recource = R.drawable.bignumber_on_3;
			} else if (data.equals("4")) {
				recource = R.drawable.bignumber_on_4;
			} else if (data.equals("5")) {
				recource = R.drawable.bignumber_on_5;
			} else if (data.equals("6")) {
				recource = R.drawable.bignumber_on_6;
			} else if (data.equals("7")) {
				recource = R.drawable.bignumber_on_7;
			} else if (data.equals("8")) {
				recource = R.drawable.bignumber_on_8;
			} else if (data.equals("9")) {
				recource = R.drawable.bignumber_on_9;
			}
	
			// Decodes the resource into a new bitmap and mirrors it vertically each time it is
			// called.
			if (bReverse) {
				/*
				 * 이미지 상하 반전
				 */
				Bitmap originalImg = BitmapFactory.decodeResource(getResources(),
						recource);
				Matrix updownInversion = new Matrix();
				updownInversion.setScale(1, -1);
				Bitmap updownInversionImg = Bitmap.createBitmap(originalImg, 0, 0,
						originalImg.getWidth(), originalImg.getHeight(),
						updownInversion, false);
				unit.setImageBitmap(updownInversionImg);
			} else {
				unit.setImageResource(recource);
			}
		} catch (Exception e) {
			
		}		
	}

	/**
	 * Same mapping and flipping as setImage, using the small digit drawables.
	 */
	public void setImageSmall(ImageView unit, String data, boolean on_off_0) {
		try {
			int recource = 0;
	
			if (data.equals("0") && on_off_0) {
				recource = R.drawable.smallnumber_on_0;
			} else if (data.equals("0") && !on_off_0) {
				recource = R.drawable.smallnumber_off_8;
			} else if (data.equals("1")) {
				recource = R.drawable.smallnumber_on_1;
			} else if (data.equals("2")) {
				recource = R.drawable.smallnumber_on_2;
			} else if (data.equals("3")) {
				recource = R.drawable.smallnumber_on_3;
			} else if (data.equals("4")) {
				recource = R.drawable.smallnumber_on_4;
			} else if (data.equals("5")) {
				recource = R.drawable.smallnumber_on_5;
			} else if (data.equals("6")) {
				recource = R.drawable.smallnumber_on_6;
			} else if (data.equals("7")) {
				recource = R.drawable.smallnumber_on_7;
			} else if (data.equals("8")) {
				recource = R.drawable.smallnumber_on_8;
			} else if (data.equals("9")) {
				recource = R.drawable.smallnumber_on_9;
			}
	
			if (bReverse) {
				/*
				 * 이미지 상하 반전
				 */
				Bitmap originalImg = BitmapFactory.decodeResource(getResources(),
						recource);
				Matrix updownInversion = new Matrix();
				updownInversion.setScale(1, -1);
				Bitmap updownInversionImg = Bitmap.createBitmap(originalImg, 0, 0,
						originalImg.getWidth(), originalImg.getHeight(),
						updownInversion, false);
				unit.setImageBitmap(updownInversionImg);
			} else {
				unit.setImageResource(recource);
			}
		} catch (Exception e) {
			
		}		
	}

	/**
	 * Truncates each part toward zero, e.g. 37.5665 gives 37°, then 0.5665×60 = 33.99 gives 33',
	 * then 0.99×60 = 59.4 gives 59". For negative input each part keeps its own minus sign, e.g.
	 * -37.5 gives -37°-30'0".
	 */
	public String decimalToDMS(double coord) {
		double degrees = (int) coord;
		coord -= degrees;
		coord *= 60.0;
		double minutes = (int) coord;
		coord -= minutes;
		coord *= 60.0;
		double seconds = (int) coord;

		return String.valueOf((int) degrees) + "°"
				+ String.valueOf((int) minutes) + "'"
				+ String.valueOf((int) seconds) + "\"";
	}	

	@Override
	public void onLocationChanged(Location location) {
		try {
			Log.d("location", "location changed");
	
			// The fix must be stored before GetLocations runs, because it reads myLocation rather
			// than a parameter.
			myLocation = location;
	
			GetLocations();
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onProviderDisabled(String s) {
	}

	@Override
	public void onProviderEnabled(String s) {
	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {
		
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }
    
    /**
     * Requests the ad and then marks the app as exiting; the ad's close or failure listener ends
     * the process. If loadAd throws, bExit stays false and the app keeps running.
     */
    public boolean exitAD(){
    	try {
    		mAdInterstitial.loadAd();
    		bExit = true;
    	} catch(Exception e) {
    		e.printStackTrace();
    	}    	
    	return true;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returns true so the key is consumed and the activity is not closed directly; quitting
		// goes through the dialog and exitAD.
		case KeyEvent.KEYCODE_BACK: // 뒤로가기 버튼
				new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Speedometer")
				.setMessage("Do you want to quit?")
				.setPositiveButton("Yes",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							exitAD();
						}
				})
				.setNegativeButton("No", null)
				.show();			
			return true;
		case KeyEvent.KEYCODE_HOME: // 홈 버튼
		    // Asks ActivityManager to restart this app's own package, then passes the key on to
		    // the default handling.
		    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE); 
		    am.restartPackage(getPackageName());
		    break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void ClickGenericCo(View v){
		try {
			// Opens a fixed web address; if no app can handle it, the exception message is shown
			// as a toast.
			Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
			marketLaunch.setData(Uri.parse("https://mobile.twitter.com/generic"));
			startActivity(marketLaunch);
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void ClickLinkList(View v){
		try {
			// Opens the link list screen; a failure to start it is shown as a toast.
			Intent intent = new Intent(getApplicationContext(), LinkListActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void ClickGenericAD(View v){
		try {
			// Opens the ad screen; a failure to start it is shown as a toast.
			Intent intent = new Intent(getApplicationContext(), GenericAdActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}		
	}
	
	// 상하 반전
	public void ClickReverse(View v) {
		try {
			ImageView reverse = (ImageView) findViewById(R.id.Reverse);
			// The toggle button shows the current mode: a flipped normal icon while reversed, the
			// other icon otherwise.
			if (bReverse) {
				reverse.setImageResource(R.drawable.icon_hud2);
				bReverse = false;
			} else {
				reverse.setImageBitmap(reverseImage(R.drawable.icon_normal));
				bReverse = true;
			}
			// setImage redraws the labels and GetLocations redraws the digits, so every image
			// picks up the new orientation at once.
			setImage();
			GetLocations();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void ClickChangeKmMp(View v) {
		try {
			// Stored distance stays in metres and the maxima exist in both units, so redrawing is
			// enough to switch units.
			if (bKm) {
				bKm = false;
			} else {
				bKm = true;
			}
			setImage();
			GetLocations();
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}		
	}
	
	public void ClickReset(View v) {
		try {
			// Restarts the trip clock so the average speed starts again from the reset.
			before = System.currentTimeMillis();			
			setSpeed("0");
	
			setMax("0");
			setAvg("0");
			setDistant("0");
			
			// Zeroing endLatitude makes the next moving fix seed a new segment instead of
			// measuring from the old position.
			endLatitude = 0;
			endLongitude = 0;
			startLatitude = 0;
			startLongitude  = 0;
			douDistance = 0;
			strDistance = "";
			arrayDistance = new float[1];
			
			maxSpeedKm = 0;
			maxSpeedMile = 0;
			strMaxSpeed = "";
			
			avgSpeed = 0;
			strAvgSpeed = "";
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show ();	
		}
	}
	
	/**
	 * Draws the unit labels and captions for the current unit and orientation. The KmMp button
	 * shows the other unit, the one a tap switches to.
	 */
	public void setImage() {
		try {
			ImageView kmhmph = (ImageView) findViewById(R.id.kmhmph);
			ImageView KmMp = (ImageView) findViewById(R.id.KmMp);
			ImageView icon_reset = (ImageView) findViewById(R.id.Reset);
			ImageView dist_skmhmph = (ImageView) findViewById(R.id.dist_skmhmph);
			ImageView avg_skmhmph = (ImageView) findViewById(R.id.avg_skmhmph);
			ImageView max_skmhmph = (ImageView) findViewById(R.id.max_skmhmph);
			
			ImageView dist_dot = (ImageView) findViewById(R.id.dist_dot);
			ImageView s_dist = (ImageView) findViewById(R.id.s_dist);
			ImageView s_avg = (ImageView) findViewById(R.id.s_avg);
			ImageView s_max = (ImageView) findViewById(R.id.s_max);
			
			if (bReverse) {
				if (bKm) {
					kmhmph.setImageBitmap(reverseImage(R.drawable.big_kmh));					
					KmMp.setImageBitmap(reverseImage(R.drawable.icon_mph));
					icon_reset.setImageBitmap(reverseImage(R.drawable.icon_reset));
					dist_skmhmph.setImageBitmap(reverseImage(R.drawable.small_km));
					avg_skmhmph.setImageBitmap(reverseImage(R.drawable.small_kmh));
					max_skmhmph.setImageBitmap(reverseImage(R.drawable.small_kmh));
				} else {
					kmhmph.setImageBitmap(reverseImage(R.drawable.big_mph));					
					KmMp.setImageBitmap(reverseImage(R.drawable.icon_kmh));
					icon_reset.setImageBitmap(reverseImage(R.drawable.icon_reset));
					dist_skmhmph.setImageBitmap(reverseImage(R.drawable.small_mile));
					avg_skmhmph.setImageBitmap(reverseImage(R.drawable.small_mph));
					max_skmhmph.setImageBitmap(reverseImage(R.drawable.small_mph));
				}
				s_dist.setImageBitmap(reverseImage(R.drawable.trip));				
				s_avg.setImageBitmap(reverseImage(R.drawable.avg));				
				s_max.setImageBitmap(reverseImage(R.drawable.max));
				dist_dot.setImageBitmap(reverseImage(R.drawable.dot));
			} else {
				if (bKm) {
					kmhmph.setImageResource(R.drawable.big_kmh);					
					KmMp.setImageResource(R.drawable.icon_mph);
					icon_reset.setImageResource(R.drawable.icon_reset);
					dist_skmhmph.setImageResource(R.drawable.small_km);
					avg_skmhmph.setImageResource(R.drawable.small_kmh);
					max_skmhmph.setImageResource(R.drawable.small_kmh);
				} else {
					kmhmph.setImageResource(R.drawable.big_mph);					
					KmMp.setImageResource(R.drawable.icon_kmh);
					icon_reset.setImageResource(R.drawable.icon_reset);
					dist_skmhmph.setImageResource(R.drawable.small_mile);
					avg_skmhmph.setImageResource(R.drawable.small_mph);
					max_skmhmph.setImageResource(R.drawable.small_mph);
				}
				s_dist.setImageResource(R.drawable.trip);				
				s_avg.setImageResource(R.drawable.avg);				
				s_max.setImageResource(R.drawable.max);
				dist_dot.setImageResource(R.drawable.dot);
			}
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show ();	
		}		
	}
	
	/**
	 * Returns the resource flipped vertically, or null after a toast if decoding or flipping
	 * fails.
	 */
	public Bitmap reverseImage(int id) {
		Bitmap updownInversionImg = null;
		try {
			/**
			 * 이미지 상하 반전
			 */
			Bitmap originalImg = BitmapFactory.decodeResource(getResources(), id);
			Matrix updownInversion = new Matrix();
			updownInversion.setScale(1, -1);		
			updownInversionImg = Bitmap.createBitmap(originalImg, 0, 0, originalImg.getWidth(), originalImg.getHeight(),	updownInversion, false);
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show ();	
		}
		return updownInversionImg;
	}	
	
	public void ClickMap(View v) {
		try{
			// Builds a map query from the last stored coordinates and sends it directly to the
			// Google Maps activity class; any failure, such as the app not being installed, is
			// ignored.
			String url = "http://maps.google.com/maps?q=loc:" + this.latPoint + "," + this.lngPoint + " (here)";
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
			startActivity(intent);
		} catch (Exception e) {
			
		}
	}
	
	/** [Google analytics] - onStart() 에 추가 */
    @Override
    public void onStart() {
    	try {
	        super.onStart();
	        // bActive stays true from onStart until onStop and is passed to each UserMonitor run;
	        // the analytics tracker is told about the same start and stop.
	        HoonProperty.bActive = true;
	        EasyTracker.getInstance(this).activityStart(this);
    	} catch (Exception e) {
    		
    	}
    }
    
	/** [Google analytics] onStop()에 추가. */
    @Override
    protected void onStop() {
    	try {
	        super.onStop();
	        // Clears the started flag before stopping analytics tracking for this activity.
	        HoonProperty.bActive = false;
	        
			EasyTracker.getInstance(this).activityStop(this);
    	} catch (Exception e) {
    		
    	}
    }	
}
