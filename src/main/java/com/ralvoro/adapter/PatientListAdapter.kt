/*
 * RecyclerView adapter for patient rows with a filter that narrows the rows by patientId.
 * mSourceList holds every patient and mFilterList holds the rows on screen. The two may be the
 * same object or a filtered copy. appendList must be called before any other method because it
 * sets the lateinit fields. Results, empty state and row clicks are reported to the host through
 * IEmptyData.
 */
package com.ralvoro.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.bean.User
import com.evmelor.doctor.R

class PatientListAdapter : RecyclerView.Adapter<PatientListAdapter.PatientVH>(), Filterable {
    lateinit var mFilterList: ArrayList<User>
    lateinit var mSourceList: ArrayList<User>
    lateinit var mIEmptyData: IEmptyData
    /**
     * Both fields point to the same list object here, which lets setDataAdd skip the duplicate
     * append.
     */
    fun appendList(list: ArrayList<User>, mIEmptyData: IEmptyData) {
        this.mSourceList = list
        this.mFilterList = list
        this.mIEmptyData = mIEmptyData
    }

    /**
     * Lists that are not the new list are cleared before being replaced, so a list the caller
     * passed in earlier is emptied. Afterwards both fields share the new list again, and any
     * active filter is dropped.
     */
    fun setData(list: ArrayList<User>) {
        if (this.mSourceList !== list) this.mSourceList.clear()
        if (this.mFilterList !== list) this.mFilterList.clear()
        this.mSourceList = list
        this.mFilterList = list
        mIEmptyData.setEmptyView(false)
        notifyDataSetChanged()
    }

    /**
     * If the fields share one object, a single addAll updates both. Otherwise the new users are
     * also appended to the filtered list without being matched against the query.
     */
    fun setDataAdd(list: ArrayList<User>) {
        this.mSourceList.addAll(list)
        if (this.mFilterList !== this.mSourceList) this.mFilterList.addAll(list)
        mIEmptyData.setEmptyView(false)
        notifyDataSetChanged()
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val mCharString = charSequence.toString()
                // An empty query restores the full source list.
                val resultList: ArrayList<User>
                // An empty query hands back the source object itself, so after publishing,
                // mFilterList and mSourceList share one object again.
                if (mCharString.isEmpty()) {
                    resultList = mSourceList
                } else {
                    val filteredList = ArrayList<User>()
                    for (user in mSourceList) {

                        // This is a case-sensitive substring match. For example, the query "12"
                        // keeps the patientId "A123".
                        if (user.patientId.contains(mCharString)) {
                            filteredList.add(user)
                        }
                    }
                    resultList = filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {

                // Null results leave the previous mFilterList on screen. The size check below then
                // decides the empty view anyway.
                if (filterResults?.values == null) {
                    mIEmptyData.setEmptyView(true)
                    Log.e("00","nulll")
                } else {
                    mFilterList = filterResults.values as ArrayList<User>
                    Log.e("00","not nulll")
                }
                // The empty view is shown only when the displayed list has no rows.
                if ( mFilterList.size==0){

                    mIEmptyData.setEmptyView(true)
                }else{
                    mIEmptyData.setEmptyView(false)
                }
                notifyDataSetChanged()
            }
        }
    }


    override fun onBindViewHolder(holder: PatientVH, position: Int) {
        holder.bindDate(mFilterList[position],position)
    }

    override fun onCreateViewHolder(mView: ViewGroup, viewType: Int): PatientVH {
        mContext = mView.context
        val mPatientItemView = LayoutInflater.from(mView.context).inflate(R.layout.item_patient_layout, mView, false)
        return PatientVH(mPatientItemView)
    }

    override fun getItemCount(): Int {

        return mFilterList.size
    }
    lateinit var mContext:Context
    inner class PatientVH(val mPatientitemView: View?) : RecyclerView.ViewHolder(mPatientitemView) {
        fun bindDate(mUser: User,mPosition:Int) {
            // The click reports the position captured at bind time along with that row's user.
            mPatientitemView?.setOnClickListener {
                mIEmptyData.onClickItem(mPosition, mUser)
            }
            mPatientitemView?.findViewById<TextView>(R.id.item_patient_id)?.text = "ID:" + mUser.patientId
            mPatientitemView?.findViewById<TextView>(R.id.item_patient_age)?.text = "年龄:" + mUser.getAge()
            mPatientitemView?.findViewById<TextView>(R.id.item_patient_phone)?.text = "联系电话:" + mUser.mobileNo

        }
    }

     /**
      * Host callbacks: toggling the empty placeholder and handling a row tap.
      */
     interface IEmptyData {
        fun setEmptyView(visiable: Boolean)
        fun onClickItem(position: Int, mUser: User)
    }
}
