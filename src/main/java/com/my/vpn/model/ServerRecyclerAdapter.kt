/*
 * Shows servers in a RecyclerView, one row each, with a flag, a country name, a speed label or a
 * reward icon depending on purchase state, and a checked or unchecked indicator. setData replaces
 * the whole list, and setActionOnClick supplies the callback that receives the server of a tapped
 * row. AppData is read during every bind, so changes to its purchase flag or selected server show
 * only after rows are rebound.
 */
package com.my.vpn.model

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.my.vpn.app.AppData
import com.my.vpn.utils.DrawableUtils
import com.vpn.proxyshieldvpn.R
import com.vpn.proxyshieldvpn.databinding.ItemServerBinding

class ServerRecyclerAdapter(private var mType: Int) : RecyclerView.Adapter<ServerRecyclerAdapter.ServerViewHolder>() {

    private var data: List<Server> = emptyList()
    /**
     * Stays null until setActionOnClick is called, so taps before then do nothing.
     */
    private var actionOnClick: ((Server) -> Unit)? = null

    class ServerViewHolder(val binding: ItemServerBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_server, parent, false)
        val binding = ItemServerBinding.bind(view)
        return ServerViewHolder(binding)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        val flagImageName = data[position].image
        val flagDrawable = DrawableUtils.getDrawableByName(holder.binding.root.context, flagImageName)

        holder.binding.flagView.setImageDrawable(flagDrawable)
        holder.binding.countryView.text = data[position].country

        if (AppData.isPurchased) {
            holder.binding.speedTv.visibility = View.VISIBLE
            holder.binding.speedTv.text = holder.binding.root.context.getString(R.string.high_speed)
            holder.binding.imgRewarded.visibility = View.GONE
        } else {
            holder.binding.speedTv.visibility = View.GONE
            holder.binding.speedTv.text = null
            holder.binding.imgRewarded.visibility = View.VISIBLE
        }

        // Data class equality compares every field, so a server with any field changed, such as
        // reassigned credentials, no longer counts as the selected one.
        if (data[position] == AppData.selectedServer) {
            holder.binding.indicator.setImageResource(R.drawable.ic_server_checked)
        } else {
            holder.binding.indicator.setImageResource(R.drawable.ic_server_unchecked)
        }

        holder.binding.root.setOnClickListener {
            actionOnClick?.invoke(data[position])
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setActionOnClick(action: (Server) -> Unit) {
        actionOnClick = action
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<Server>) {
        this.data = data
        // Reports a full change, so every visible row is rebound instead of only the rows that
        // differ.
        notifyDataSetChanged()
    }

    companion object {
        val TYPE_PREMIUM = 1
        val TYPE_FREE = 0
    }
}
