/*
 * Detects shakes from accelerometer readings and notifies an OnShakeListener. The constructor
 * registers the helper with SensorManager at game rate. Events arriving within 50 ms of the last
 * accepted one are dropped. Otherwise the change in x, y and z since that reading becomes a speed
 * that is compared against 5000. stop() unregisters the listener.
 */
package com.dalvovia.android.weight

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class SensorManagerHelper(private val context:Context):SensorEventListener{
    private var sensorManager:SensorManager? = null
    private var sensor:Sensor? = null
    private var onShakeListener:OnShakeListener? = null
    //速度达到值、阈值的时，认为是摇晃
    private val SPEED_SHRESHOLD = 5000
    //两次检测的最小时间间隔
    private val UPTATE_INTERVAL_TIME = 50
    /**
     * These start at zero and lastUpdateTime starts at 0, so the first event's interval is the
     * whole epoch time and its speed stays near zero.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f
    private var lastUpdateTime:Long = 0

    init {
        start()
    }

    //传感器开始
    fun start(){
        //获取传感器管理类
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        //获取加速度传感器
        sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if(sensor!=null){
            sensorManager!!.registerListener(this,sensor,SensorManager.SENSOR_DELAY_GAME)
        }
    }
    //传感器停止
    fun stop(){
        // init calls start(), so sensorManager is already set here; listening again afterwards
        // needs another start() call.
        sensorManager!!.unregisterListener(this)
    }

    //设置回调函数
    fun setOnShakeListener(onShakeListener:OnShakeListener){
        this.onShakeListener = onShakeListener
    }

    //重力感应器感应获得变化数据
    override fun onSensorChanged(sensorEvent: SensorEvent) {
        //现在检测时间
        val currentUpdateTime = System.currentTimeMillis()
        //两次检测的时间间隔
        val timeInterval = currentUpdateTime - lastUpdateTime
        if(timeInterval<UPTATE_INTERVAL_TIME){
            return
        }

        lastUpdateTime = currentUpdateTime

        //现在的x,y,z坐标
        val x = sensorEvent.values[0]
        val y = sensorEvent.values[1]
        val z = sensorEvent.values[2]

        //加速度＝现在坐标-上次坐标
        val deltaX = x - lastX
        val deltaY = y - lastY
        val deltaZ = z - lastZ

        lastX = x
        lastY = y
        lastZ = z
        // Speed is the length of the change per ms times 10000; a change of length 30 over 60 ms
        // gives 5000, which reaches the threshold.
        var speed = Math.sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ).toDouble()) / timeInterval * 10000

        if(speed>=SPEED_SHRESHOLD){
            // setOnShakeListener must be called before a shake arrives, because the !! throws
            // otherwise.
            onShakeListener!!.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }


    interface OnShakeListener{
        fun onShake()
    }
}
