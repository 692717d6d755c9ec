/*
 * Supplies one page per layout resource id to a paging RecyclerView, and wires each page's
 * R.id.btn to one shared callback.
 */
package com.zenreno.beemessenger

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ViewPagerAdapter(
    private val layouts: List<Int>,
    private val listener: () -> Unit
) : RecyclerView.Adapter<ViewPagerAdapter.PageViewHolder>() {

    /**
     * Using the position as the view type lets onCreateViewHolder pick layouts[viewType]; for
     * example, position 2 inflates layouts[2].
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layouts[viewType], parent, false)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // Pages whose layout has no btn view are skipped by the safe call.
        holder.view.findViewById<View>(R.id.btn)?.setOnClickListener {
            listener()
        }
    }

    override fun getItemCount() = layouts.size

    inner class PageViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
