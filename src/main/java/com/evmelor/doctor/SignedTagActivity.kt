/*
 * Shows a three-column grid of signed-patient categories with a year spinner and a department
 * spinner, and opens UserSelectActivity for the tapped category. init builds each category from
 * three lists that are matched by position: the SignedType and SignedId string arrays and the
 * itemId1 drawable list, so itemId1 must be filled before the loop runs. Spinner picks reach
 * onItemSelected, which stores the chosen positions in mYearIndex and mDepIndex. SignedAdapter
 * calls back into JumpToTag, which reads those positions at the moment of the tap.
 */
package com.evmelor.doctor

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.bean.SignedBeanList
import com.lidroid.xutils.view.annotation.ContentView
import com.lidroid.xutils.view.annotation.ViewInject
import com.ralvoro.BaseAct
import com.ralvoro.XApp
import com.ralvoro.adapter.ISigne
import com.ralvoro.adapter.SignedAdapter

@ContentView(R.layout.activity_signed_tag)
class SignedTagActivity : BaseAct(), ISigne, AdapterView.OnItemSelectedListener {
    @ViewInject(R.id.cv_signed_tag_year)
    internal var mYearSp: Spinner? = null

    @ViewInject(R.id.cv_signed_tag_dep)
    internal var mDepSp: Spinner? = null
    /**
     * mYearIndex indexes this array, so the array must match the items the year spinner shows.
     */
    var mYearList: Array<String> = arrayOf("2019", "2020")

    /**
     * The department position comes from a spinner filled from doctorTeamArray but is used to
     * index doctorTeam, so both must list the teams in the same order and at the same length.
     */
    override fun JumpToTag(signedBean: SignedBeanList) {
        UserSelectActivity.startActivity(
            this,
            signedBean.id,
            XApp.getContext().doctorTeam[mDepIndex].doctorTeamNo,
            mYearList[mYearIndex]
        )
    }

    /**
     * Both positions start at 0, which matches the setSelection(0, true) call in initSp.
     */
    var mDepIndex = 0
    var mYearIndex = 0
    override fun init() {
        // This is reassigned before initSp runs, so the spinner lists "2020" first and position 0
        // maps to it in JumpToTag.
        mYearList = arrayOf("2020", "2019")
        // Keeps the previous department list when none is available; closes the screen if reading it fails
        this.mDepList = try {
            XApp.getContext().doctorTeamArray ?: mDepList
        } catch (e: Throwable) {
            return finish()
        }
        mYearSp?.apply {
            initSp(this, mYearList)
        }
        // When no department list is available, the department spinner gets no adapter and
        // mDepIndex stays at 0.
        mDepList?.let { depList ->
            mDepSp?.apply {
                initSp(this, depList)
            }
        }
        setTitle("已签约")
        // Order matters: the nth drawable pairs with the nth SignedType and SignedId entries. The
        // loop below throws IndexOutOfBounds if SignedType has more entries than the 23 added
        // here.
        itemId1.add(R.drawable.icon_patient_1aged)
        itemId1.add(R.drawable.icon_patient_2maternal)
        itemId1.add(R.drawable.icon_patient_3children)

        itemId1.add(R.drawable.icon_patient_4chronic)
        itemId1.add(R.drawable.icon_patient_5diabetes)
        itemId1.add(R.drawable.icon_patient_6hypertension)
        itemId1.add(R.drawable.icon_patient_7normal)

        itemId1.add(R.drawable.icon_patient_8poorpeople)
        itemId1.add(R.drawable.icon_patient_9lostfamily)
        itemId1.add(R.drawable.icon_patient_10disabled)
        itemId1.add(R.drawable.icon_patient_11stroke)
        itemId1.add(R.drawable.icon_patient_12mental)

        itemId1.add(R.drawable.icon_patient_13tuberculosis)
        itemId1.add(R.drawable.icon_patient_14coronaryheart)
        itemId1.add(R.drawable.icon_patient_15cerebralapoplexy)
        itemId1.add(R.drawable.icon_patient_16osteoporosis)
        itemId1.add(R.drawable.icon_patient_17kidney)
        itemId1.add(R.drawable.icon_patient_18prostate)

        itemId1.add(R.drawable.icon_patient_19bronchitis)
        itemId1.add(R.drawable.icon_patient_20asthma)
        itemId1.add(R.drawable.icon_patient_21copd)

        itemId1.add(R.drawable.icon_patient_22tumour)
        itemId1.add(R.drawable.icon_patient_23other)


        val mSignedList = ArrayList<SignedBeanList>()
        val resources = resources
        val itemName = resources.getStringArray(R.array.SignedType)
        val itemId = resources.getStringArray(R.array.SignedId)
        // For index 0 this builds SignedBeanList(itemName[0], first drawable id, itemId[0]). If
        // itemId is shorter than itemName, the loop throws.
        for (item in itemName.withIndex()) {
            val item_int = itemId1[item.index]
            val string = itemId[item.index]
            mSignedList.add(SignedBeanList(item.value, item_int, string))
        }
        mSignedAdapter = SignedAdapter(mSignedList, this)
        // Vertical grid, 3 columns per row.
        findViewById<RecyclerView>(R.id.rl_signed_list).apply {
            val gridLayoutManager =
                GridLayoutManager(this@SignedTagActivity, 3, GridLayoutManager.VERTICAL, false)
            layoutManager = gridLayoutManager
        }
        findViewById<RecyclerView>(R.id.rl_signed_list).adapter = mSignedAdapter
    }

    lateinit var mSignedAdapter: SignedAdapter
    var itemId1 = ArrayList<Int>()
    /**
     * The listener is attached before the selection is set, so picks made from here on update the
     * stored index fields.
     */
    fun initSp(sp: Spinner, list: Array<String>) {
        val adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp.adapter = adapter
        sp.onItemSelectedListener = this
        sp.setSelection(0, true)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    var mDepList: Array<String>? = null
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // This throws if parent is null. The spinner that fired is identified by its view id.
        if (parent!!.id == R.id.cv_signed_tag_year) {
            //年份
            mYearIndex = position
        } else if (parent.id == R.id.cv_signed_tag_dep) {
            // 科室
            mDepIndex = position
        }
    }
}
