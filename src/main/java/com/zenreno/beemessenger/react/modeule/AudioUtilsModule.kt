/*
 * Switches call audio between loudspeaker and earpiece, either on direct request from JavaScript
 * or automatically from the proximity sensor once startProximitySensor has registered the
 * listener. Both paths go through changeToSpeaker and changeToReceiver, which set the AudioManager
 * mode and the speakerphone flag together. The listener leaves routing alone while wired
 * headphones or a wired headset are connected, and stopProximitySensor unregisters it.
 */
package com.zenreno.beemessenger.react.modeule

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.PowerManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AudioUtilsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule() {

    private var audioManager: AudioManager? = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private var sensorManager: SensorManager? = null
    private var proximitySensor: Sensor? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var powerManager: PowerManager? = null


    init {
        sensorManager = reactContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // getDefaultSensor returns null on devices without a proximity sensor.
        proximitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        powerManager = reactContext.getSystemService(Context.POWER_SERVICE) as PowerManager
    }


    /**
     * true routes audio to the loudspeaker through changeToSpeaker, false to the earpiece through
     * changeToReceiver.
     */
    @ReactMethod
    fun setSpeakerphoneOn(enable: Boolean) {
        if (enable) {
            this.changeToSpeaker()
        } else {
            this.changeToReceiver()
        }
    }

    /**
     * 开启距离传感器的监听者
     */
    @ReactMethod
    fun startProximitySensor() {
        // From here until stopProximitySensor, each sensor reading can override a route chosen
        // through setSpeakerphoneOn.
        sensorManager?.registerListener(proximitySensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * 扬声器的状态
     */
    fun changeToSpeaker() {
        // Loudspeaker output uses MODE_NORMAL; changeToReceiver instead turns the speaker off
        // first and then switches to MODE_IN_COMMUNICATION.
        audioManager?.mode = AudioManager.MODE_NORMAL
        audioManager?.setSpeakerphoneOn(true)
    }

    /**
     * 听筒的状态
     */
    fun changeToReceiver() {
        audioManager?.setSpeakerphoneOn(false)
        audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
    }

    /**
     * 设置熄屏
     */
    private fun setScreenOff() {
        if (wakeLock == null) {
            wakeLock = powerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "AudioUtilsModule")
        }
        wakeLock?.acquire(10*60*1000L)
    }

    /**
     * 设置亮屏
     */
    private fun setScreenOn() {
        if (wakeLock != null) {
            wakeLock?.setReferenceCounted(false)
            wakeLock?.release()
            wakeLock = null
        }
    }

    /**
     * 关闭距离传感器的监听者
     */
    @ReactMethod
    fun stopProximitySensor() {
        // Unregistering stops automatic switching; the audio route stays as it was last set.
        sensorManager?.unregisterListener(proximitySensorListener)
        wakeLock = null
    }

    /**
     * 距离传感器监听实例
     */
    private val proximitySensorListener: SensorEventListener = object : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
        // Runs on every proximity event after registration; while wired headphones are connected
        // it returns early, so sound stays in them.
        override fun onSensorChanged(event: SensorEvent) {

            if (audioManager == null) {
                return
            }
            // if have headphone, do not setting
            if (isHeadphonesPlugged()) {
                return
            }
            // A reading at or above the sensor's maximum range counts as far and picks the
            // speaker, anything below picks the earpiece; with maximumRange 5.0, a value of 5.0
            // gives the speaker and 0.0 the earpiece.
            if(event.values[0] >= (proximitySensor?.maximumRange ?: 0f)){
             changeToSpeaker()

            }else{
                changeToReceiver()
                audioManager?.setSpeakerphoneOn(false)
            }
        }
    }

    //是否插上耳机
    private fun isHeadphonesPlugged(): Boolean {
        if (audioManager == null) {
            return false
        }
        // Only output devices of the two wired types count (headphones without a microphone are
        // outputs only); Bluetooth and other outputs never stop the switching.
        val audioDevices = audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        audioDevices?.let {
            for (deviceInfo in audioDevices) {
                if (deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * JavaScript reaches this module under this name, which matches the class name.
     */
    override fun getName(): String {
        return "AudioUtilsModule"
    }
}
