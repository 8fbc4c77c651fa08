/*
 * Detects phone shakes from accelerometer events and reports each one to a single registered
 * callback. A shared instance comes from getDefault. Calling register stores the callback and
 * subscribes to the device accelerometer, while unregister unsubscribes it. Detection compares the
 * current sum of the three axis readings with the previous one and scales the change by the time
 * between samples.
 */
package com.lanvitor.android.sdk.dataupload.upload;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeManager implements SensorEventListener {

    public static ShakeManager INSTACE = null;
    /**
     * The scaled-change threshold that a sample must exceed to count as a shake.
     */
    public static final int SHAKE_THRESHOLD = 800;
    public static final int UPDATE_TIME = 150;  //两次检测的时间间隔
    public SensorManager mSensorManager;      //传感器管理对象
    public Sensor mSensor;     //重力感应器
    public OnShakeListener mOnShakeListener;  //声明一个监听接口对象
    //记录上次检测时间
    public long mLastUpdateTime;
    //由X,Y,Z轴产生的力
    public float mLastX, mLastY, mLastZ;

    @Override
    public void onSensorChanged(SensorEvent event) {
        //现在检测时间
        long currentUpdateTime = System.currentTimeMillis();
        //两次检测时间间隔
        long timeInterval = currentUpdateTime - mLastUpdateTime;
        //判断是否达到检测机制
        if (timeInterval <= UPDATE_TIME) return;
        //更新检测时间
        mLastUpdateTime = currentUpdateTime;
        //获取各个方向上的加速度值
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        //计算重力加速度
        float deltaX = x + y + z - mLastX - mLastY - mLastZ;
        //使上次各个方向上面加速度的值与此刻相等
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        //计算摇一摇的加速度阀值
        float speed = Math.abs(deltaX) / timeInterval * 10000;
        //判断是否达阀值
        if (speed > SHAKE_THRESHOLD) {
            //如果定义了监听接口对象,调用接口中的onShake()方法
            if (mOnShakeListener != null) {
                mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener {
        void onShake();
    }

    public static ShakeManager getDefault() {
        if (INSTACE == null) {
            synchronized (ShakeManager.class) {
                if (INSTACE == null) {
                    INSTACE = new ShakeManager();
                }
            }
        }
        return INSTACE;
    }

    public void register(Context context, OnShakeListener l) {
        // The callback is stored even when the sensor service is unavailable and nothing gets
        // registered.
        this.mOnShakeListener = l;
        //获取传感器管理器
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            return;
        }
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        //注册回调时要指定回调的频率
    }

    public void unregister() {
        if (mSensorManager == null) {
            return;
        }
        // Unsubscribes using the sensor saved by register, so it does nothing useful until
        // register has succeeded.
        mSensorManager.unregisterListener(this, mSensor);
    }
}
