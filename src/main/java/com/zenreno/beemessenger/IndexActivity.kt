/*
 * Shows a three-page onboarding pager and a row of dot indicators that follow the visible page.
 * The pager is a horizontal RecyclerView with a PagerSnapHelper. onCreate sets up the
 * RecyclerView, then adds one dot per layout, then highlights dot 0. A scroll listener highlights
 * a new dot whenever scrolling stops on a different page. The lambda passed to the adapter opens
 * MainActivity, stores isFirst=false so SplashActivity skips onboarding later, and finishes this
 * activity.
 */
package com.zenreno.beemessenger

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenreno.beemessenger.utils.immerse

class IndexActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var indicatorLayout: LinearLayout
    private lateinit var adapter: ViewPagerAdapter

    // 引导页布局
    private val layouts = listOf(
        R.layout.item_page_one, // 第一个页面的布局
        R.layout.item_page_two, // 第二个页面的布局
        R.layout.item_page_three // 第三个页面的布局
    )

    /**
     * The index of the highlighted page. It starts at 0 to match the setCurrentIndicator(0) call
     * in onCreate.
     */
    private var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index)

        immerse(this)

        // 初始化视图
        recyclerView = findViewById(R.id.viewPagerRecyclerView)
        indicatorLayout = findViewById(R.id.indicatorLayout)

        // 设置 RecyclerView
        setupRecyclerView()

        // 初始化指示器
        setupIndicators()

        // 设置初始指示器状态
        setCurrentIndicator(0)
    }

    private fun setupRecyclerView() {
        // What triggers this lambda is up to ViewPagerAdapter. The lambda only starts
        // MainActivity, saves the flag and closes onboarding.
        adapter = ViewPagerAdapter(layouts) {
            // 跳转到 MainActivity
            val intent = Intent(this@IndexActivity, MainActivity::class.java)
            startActivity(intent)
            SpUtils.getInstance().set("isFirst",false)
            finish() // 结束当前 Activity
        }
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = adapter

        // 设置 PagerSnapHelper 以实现 ViewPager 的效果
        val snapHelper = PagerSnapHelper()
        // Snapping makes a scroll settle on one whole page, so at idle the first visible item is
        // the current page.
        snapHelper.attachToRecyclerView(recyclerView)

        // 监听滑动事件以更新指示器
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取当前页面位置
                    val position = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (position != currentPage) {
                        currentPage = position
                        setCurrentIndicator(currentPage)
                    }
                }
            }
        })
    }

    private fun setupIndicators() {
        // One dot per entry in layouts, so adding a page layout also adds a dot.
        val indicators = Array(layouts.size) { ImageView(this) }

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // All dots share this one params object. The values are pixels, not dp, so the gap changes
        // with screen density.
        params.setMargins(20, 0, 20, 0)

        for (i in indicators.indices) {
            val indicator = indicators[i]
            indicator.setImageResource(R.drawable.indicator_inactive) // 设置默认未选中状态
            indicator.layoutParams = params
            indicatorLayout.addView(indicator)
        }
    }

    /**
     * Sets every child, not just the old and new dots, so state never drifts. Example: position 1
     * with three dots gives inactive, active, inactive. Every child of indicatorLayout must be an
     * ImageView or the cast throws.
     */
    private fun setCurrentIndicator(position: Int) {
        val childCount = indicatorLayout.childCount
        for (i in 0 until childCount) {
            val imageView = indicatorLayout.getChildAt(i) as ImageView
            imageView.setImageResource(
                if (i == position) R.drawable.indicator_active
                else R.drawable.indicator_inactive
            )
        }
    }
}
