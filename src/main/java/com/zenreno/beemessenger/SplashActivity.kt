/*
 * Shows a splash layout for about one second, then opens IndexActivity on first launch or
 * MainActivity otherwise, and finishes itself. The choice comes from the isFirst preference, which
 * IndexActivity sets to false when onboarding ends.
 */
package com.zenreno.beemessenger

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AppCompatActivity
import com.zenreno.beemessenger.utils.immerse

class SplashActivity : AppCompatActivity() {
    private val totalTime = 1000L
    private val interval = 1000L
    private var downTimer: CountDownTimer? = null
    /**
     * Defaults to true, so a run with no saved flag goes to onboarding.
     */
    private var isFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        immerse(this)

        // 初始化视图或其他相关代码
        initView()
        // Read after the timer starts, but onFinish runs about 1000 ms later on the main thread,
        // so it sees this value.
        isFirst = SpUtils.getInstance().getBoolean("isFirst",true)
    }

    /**
     * 关于CountDownTimer：
     * totalTime、interval 均为毫秒，totalTime 后触发onFinish，中间每隔 interval 执行一次onTick方法
     */
    private fun initView() {
        // The null check stops a second call from creating another timer. downTimer?.start() then
        // restarts the existing timer.
        if (downTimer==null) {
            // totalTime equals interval, both 1000 ms, so onFinish fires after about one second
            // and onTick does nothing.
            downTimer = object : CountDownTimer(totalTime, interval) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    if (isFirst) {
                        startActivity(Intent(this@SplashActivity, IndexActivity::class.java))
                    }else {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    }
                    finish()
                }
            }
        }
        downTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁倒计时方法
        downTimer?.cancel()
        downTimer = null
    }
}
