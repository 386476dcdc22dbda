/*
 * RecyclerView adapter that draws each SignedBeanList as an icon and a name, and forwards taps on
 * a row to an ISigne. The list is fixed when the adapter is built, and the adapter has no method
 * to change it. onCreateViewHolder stores the parent's context in mContext, and every bind uses
 * that context to load the drawable, so views are always created before they are bound.
 */
package com.ralvoro.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bean.SignedBeanList
import com.evmelor.doctor.R

class SignedAdapter(
    val mSignedList: List<SignedBeanList>,
    val mISigne: ISigne
) : RecyclerView.Adapter<SignedAdapter.SignedRV>() {
    /**
     * This is set in onCreateViewHolder, which RecyclerView calls before any bindDate that reads
     * it.
     */
    lateinit var mContext: Context
    override fun onCreateViewHolder(mSigned: ViewGroup, viewType: Int): SignedRV {
        mContext = mSigned.context
        val mSignedView = LayoutInflater.from(mSigned.context).inflate(R.layout.signed_list_item, mSigned, false)
        return SignedRV(mSignedView)
    }

    override fun getItemCount(): Int {
        return mSignedList.size
    }

    override fun onBindViewHolder(holder: SignedRV, position: Int) {
        holder.bindDate(mSignedList[position], position)
    }

    inner class SignedRV(val mSignedView: View?) : RecyclerView.ViewHolder(mSignedView) {
        fun bindDate(mSignedBean: SignedBeanList, mPosition: Int) {


            // item_int is a drawable resource id, and it is applied as the view background rather
            // than as the image source.
            mSignedView?.findViewById<ImageView>(R.id.item_signed_head_img)?.apply {
                background = ContextCompat.getDrawable(
                    mContext,
                    mSignedBean.item_int
                )
            }
            mSignedView?.findViewById<TextView>(R.id.item_signed_name)?.text = mSignedBean.item_name
            // Only taps on the rl_item_signed layout reach the callback, which receives the bound
            // bean.
            mSignedView?.findViewById<RelativeLayout>(R.id.rl_item_signed)?.setOnClickListener {
                mISigne.JumpToTag(mSignedBean)
            }

        }
    }
}
