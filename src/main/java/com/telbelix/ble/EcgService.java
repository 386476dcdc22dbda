/*
 * Runs ECG acquisition in the background: a BleManager on its own thread scans, connects and
 * delivers 16-byte packets, each decoded into eight samples, buffered, periodically analysed for
 * heart rate and sent to the UI with a status text. Commands arrive as intent extras through
 * sendCmd; start either begins a recording, resends the device command or starts a scan, depending
 * on state. A recording counts already buffered packets, keeps collecting until 5760 are counted,
 * then writes their payload bytes to a file and stores an EcgBean record.
 */
package com.telbelix.ble;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.Configs;
import com.bean.EcgBean;
import com.ble.BleListener;
import com.ble.BleManager;
import com.ble.BleUtils;
import com.evmelor.doctor.R;
import com.ralvoro.Cache;
import com.ralvoro.FormatUtils;
import com.ralvoro.IOUtils;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

public class EcgService extends Service implements BleListener, Handler.Callback {

	/**
	 * 160 packets of eight samples, copied into hearts for each heart-rate analysis.
	 */
	private static final int BUFFER_LENGTH = 1280;

	private boolean hasData;

	BleManager mBleManager;
	int[] mBuffer;
	
    /**
     * In samples: 256 * 60 * 5 = 76800 starts trimming, and trimming stops below 256 * 60 * 3 =
     * 46080.
     */
    private final int maxSize = 256 * 60 * 5;
    
    private final int minSize = 256 * 60 * 3;

	int lastLong = 5760;

	private double[] hearts = new double[BUFFER_LENGTH];

    private BufferedOutputStream outputStream;

	/**
	 * Kept in step with data, eight samples per packet, so trimming removes eight samples for each
	 * packet.
	 */
	private LinkedList<Integer> list = new LinkedList<Integer>();

	/**
	 * Packets buffered when the recording began; save writes their newest part before the packets
	 * received since.
	 */
	private LinkedList<byte[]> saveData;
	
	private LinkedList<byte[]> data = new LinkedList<byte[]>();

	public static boolean saving;

	private boolean isConnectedLink = false;
	
	private Handler handler;

	private HandlerThread handlerThread;
	
	private EcgBean ecgBean;

	/**
	 * savedCount is how many snapshot packets count toward the recording, at most half of
	 * lastLong.
	 */
	long tempFileLong,savedCount,saveTime,fileLong;

	public static void sendCmd(Context context, final int cmd) {
		Intent intent = new Intent(context, EcgService.class);
		intent.putExtra("CMD", cmd);
		context.startService(intent);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent, which leaves cmd at 0 and matches no command.
		int cmd = 0;
		if (intent != null) {
			cmd = intent.getIntExtra("CMD", 0);
		}
		if (cmd == start) {
			// Set by each packet and cleared by every onHandler event, so it tells whether the
			// device is streaming now.
			if (hasData) {
				if (isConnectedLink && !saving) {

					lastLong = 5760;
					saveTime = System.currentTimeMillis();
					saving = true;
					System.out.println("data.size() = "+data.size());
					saveData = data;
		            // Example: with 4000 buffered packets only 2880 count, so 2880 more must
		            // arrive before the total reaches 5760.
		            savedCount = Math.min(saveData.size(), lastLong / 2);
					list.clear();
					list = new LinkedList<Integer>();
					data = new LinkedList<byte[]>();
					ecgBean = new EcgBean();
					String devName = mBleManager.getDevName();
					if (devName != null) {
						// The device number drops a leading "BD", otherwise the first character of
						// the name.
						if (devName.startsWith("BD"))
							ecgBean.setDeviceNo(devName.substring(2));
						else
							ecgBean.setDeviceNo(devName.substring(1));
						
					}
					ecgBean.setUserNo(Configs.getUserNo());
				}
			} else if (isAnimation && !"采集失败".equals(status)) {
				// While busy and not in the "采集失败" state, the command is resent to the device
				// instead of scanning again.
				mBleManager.sendCmd();
			} else {
				((XApp)getApplication()).startLocaion();
				mBleManager.scannDev();
			}
		} else if (cmd == update) {
			sendStatus();
		} else if (cmd == stop) {
			if (mBleManager != null) {
				IOUtils.close(outputStream);
				outputStream = null;
				mBleManager.close();
			}
		}
		return START_STICKY;
	}

	public void sendStatus() {
		UiHandler.create(R.id.ecg_status).obj(status).arg1(isAnimation ? 1 : 0).send();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handlerThread = new HandlerThread("ecg");
		handlerThread.start();
		mBleManager = new BleManager(handlerThread.getLooper()).init(true);
		mBleManager.setBleListener(this);
		handler = new Handler(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBleManager != null) {
			mBleManager.close();
		}
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}

	boolean isAnimation = false;
	String status = "开始采集";

	@Override
	public void onHandler(int what) {
		hasData = false;
		switch (what) {
		case 0:
			setStatus("扫描设备");
			startAnimation();
			break;

		case 1:
			setStatus("找到设备");
			startAnimation();
			break;

		case 2:
			setStatus("未找到设备");
			stopAnimation();
			break;

		case 3:
			setStatus("连接设备超时");
			stopAnimation();
			break;

		case 100:
            setStatus("设备已断开");
			stopAnimation();
			break;

        case 101:
			setStatus("准备采集");
			startAnimation();
            break;

        case 102:
			setStatus("将要采集");
			startAnimation();
            break;

        case 103:
			setStatus("采集失败");
			stopAnimation();
            break;

		case 104:
			setStatus("设备已断开");
			stopAnimation();
			break;
		}
		sendStatus();
		// Resets the reported heart value to 75 and allows an immediate analysis on the next
		// packet.
		initStartValue();
		
	}
	
	private void stopAnimation() {
		isAnimation = false;
		// Leaving any state other than "保存" saves a recording in progress and empties the buffers.
		if(!"保存".equals(status))
			initSave();
		IOUtils.close(outputStream);
		outputStream = null;
	}

	private void setStatus(String status) {
		this.status = status;
	}

	private void startAnimation() {
		isAnimation = true;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == -1){
			isOk = true;
			return true;
		}
		return false;
	}
	
	public void initStartValue(){
		initStartValue = 75;
		isOk = true;
	}
	
	int initStartValue = 75;
	public final int startCmd = 100;
	boolean isOk = true;

	private int scanCount = Cache.create().getInt("scanCount", 100);
	
	@Override
	public void onGetData(byte[] mBytes) {
		// Packets of any other length are ignored without touching state.
		if (mBytes.length != 16)
			return;
		scanCount = 100;
		int mCount;
		// 是否有数据
		hasData = true;
		int[] addrs = new int[8];
		BleUtils.DecodeData5BTo4W(6, mBytes, addrs);
		// 闭合
		if (mBytes[5] < 0) {
			// 处理内存
			if(list.size() >= maxSize){
				// Example: once 76800 samples are held, eight samples and one packet are dropped
				// from the front until fewer than 46080 remain.
				while(list.size() >= minSize){
					mCount = 8;
					while(--mCount >= 0){
						list.removeFirst();
					}
					data.removeFirst();
				}
			}
			
			for (mCount = 0; mCount < 8; mCount++) {
				list.add(addrs[mCount]);
			}
			data.add(mBytes);
			// After one analysis, further ones wait for the delayed -1 message, at most one
			// pending, so heart rate is computed about every two seconds.
			if(isOk){
				isOk = false;
				if (list.size() >= BUFFER_LENGTH) {
					// Starts at the newest 1280 samples so hearts holds the latest window.
					ListIterator<Integer> iterator = list.listIterator(Math.max(0, list.size() - BUFFER_LENGTH));
					mCount = 0;
					while (iterator.hasNext()) {
						hearts[mCount++] = iterator.next();
					}
					initStartValue = BleUtils.Analysis(hearts);
				}
			}else if(!handler.hasMessages(-1)){
				handler.sendEmptyMessageDelayed(-1, 2000);
			} 
			if (saving) {
				if((data.size() + savedCount) >= lastLong){
					initSave();
				}
			}
			isConnectedLink = true;
		} else {
			// A non-negative status byte means the leads are off; any recording is saved and the
			// buffers emptied.
			isConnectedLink = false;
			initSave();
		}
		UiHandler.create(R.id.data_ecg).arg1(initStartValue).arg2(mBytes[5]).obj(addrs).send();
		hasData = true;
		if (isConnectedLink) {
			if (saving) {
				startAnimation();
				// Percent is count * 8000 / 128 / 3600, e.g. 2880 packets give 50 and 5760 give
				// 100.
				setStatus("采集了" + (((data.size() + savedCount) * 1000 * 8) / 128 / 3600) + "%");
			} else {
				// stopAnimation runs before status becomes "保存", so the first idle packet after
				// another state still clears the buffers; later ones keep them.
				stopAnimation();
				setStatus("保存");
			}
		} else {
			stopAnimation();
			setStatus("请连接导联线");
		}
		sendStatus();
	}

	public void initSave() {
		if (saving) {
			save();
		}
		list.clear();
		data.clear();
	}

	private boolean save(){

        saving = false;
        if (ecgBean == null) {
            return false;
        }
        boolean save = false;
        BufferedOutputStream outputStream = null;
        try {
            // The newest lastLong - data.size() snapshot packets go first; with 2880 new and 4000
            // snapshot packets, writing starts at index 1120.
            int tempLong = lastLong - data.size();
            int startCount = Math.max(0, saveData.size() - tempLong);
            ListIterator<byte[]> iterator = saveData.listIterator(startCount);
            long fileTime= System.currentTimeMillis();
            File file = BleUtils.getFile(fileTime);
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            startCount = 0;
            while (iterator.hasNext()) {
                // Only bytes 6 to 15 of each packet, the part decoded into samples, go to the
                // file.
                outputStream.write(iterator.next(), 6, 10);
                startCount++;
            }
            for (byte[] tem : data) {
                outputStream.write(tem, 6, 10);
                if(startCount++ >= lastLong)break;
            }
            outputStream.flush();
            ecgBean.setFileName(file.getAbsolutePath());
            // When getLongTime is 30 or less, the file is left but no record is stored and save
            // returns false.
            if(ecgBean.getLongTime() <= 30) {
                try {
                    list.clear();
                    data.clear();
                    outputStream.close();
                    outputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ecgBean = null;
                return save;
            }
            ecgBean.setLeads("1");
            ecgBean.setFileName(file.getAbsolutePath());
            ecgBean.setTimes(FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(fileTime)));
            ecgBean.setTakeTime(ecgBean.getStartTime());
            save = ecgBean.saveOrUpdate();
            list.clear();
            data.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            saving = false;
            try {
                if(outputStream != null)
                    outputStream.close();
                outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ecgBean = null;
		return save;
	}


	public final static int start = 100;

	public final static int update = 101;

	public final static int stop = 102;

	public final static int batchSize = 10;

	 private final static int time = 10;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


}
