/*
 * RecyclerView adapter that shows each FunctionBean as one inflated row with an icon, name,
 * description and hint, and forwards row taps to onItemClickListener. Each holder looks up its
 * views once. Each bind then fills them from the item at that position and replaces the row's
 * click handler.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.professionalcleaning.cleanupdoctor.R
import java.util.LinkedList

class FunctionAdapter(
    context: Context,
    linkedList: LinkedList<FunctionBean>
) : RecyclerView.Adapter<FunctionAdapter.ViewHolder>() {

    /**
     * The caller's LinkedList is used directly. items[position] walks the list on each bind.
     */
    private val items = linkedList
    /**
     * Receives the position the holder was bound with. While this is null, clicks do nothing.
     */
    var onItemClickListener: ((Int) -> Unit)? = null

    /**
     * Caches the five child views of one item_funtion row so that binds skip findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_icon)
        val name: TextView = itemView.findViewById(R.id.item_name)
        val des: TextView = itemView.findViewById(R.id.item_des)
        val hint: TextView = itemView.findViewById(R.id.item_hint)
        val itemParent: ConstraintLayout = itemView.findViewById(R.id.item_parent)
    }

    private fun dispatchItemClick(pos: Int) {
        onItemClickListener?.invoke(pos)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_funtion, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.funIcon)
        holder.name.text = item.funName
        holder.des.text = item.funDes
        holder.hint.text = item.funClick
        // The handler is set again on every bind, so a recycled holder reports its new position.
        // The captured index stays fixed until the next bind, even if the list changes in the
        // meantime.
        holder.itemParent.setOnClickListener {
            dispatchItemClick(position)
        }
    }
}
