/*
 * Shows a searchable, paged patient list and binds the chosen patient to the device id passed in
 * the intent. init links the adapter to mPatientList, installs refresh and load-more listeners
 * (both switched off here) and sends the first A020 query; each edit of the search box reruns that
 * query, sending the text as a name keyword or as a phone number depending on Utils.isPhoneNo.
 * Replies from both XBaseP requests arrive in success and fail and are told apart by getId.
 * Confirming the dialog in onClickItem sends A156, and a successful bind closes the screen.
 */
package com.evmelor.doctor

import android.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast
import com.Configs
import com.bean.Temp
import com.bean.User
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lidroid.xutils.view.annotation.ContentView
import com.telbelix.XBaseP
import com.ralvoro.BaseAct
import com.ralvoro.Utils
import com.ralvoro.adapter.PatientListAdapter
import kotlinx.android.synthetic.main.activity_review_troops_equ_act.*

@ContentView(R.layout.activity_review_troops_equ_act)  //复诊团队（设备绑定）
class ReviewTroopsEquActActivity : BaseAct(), PatientListAdapter.IEmptyData {
    // Bind request; success and fail compare its getId with the reply id to route the result.
    lateinit var mBindDevice: XBaseP<String>
    lateinit var mPatientBean: XBaseP<Temp>
    lateinit var mPatientListAdapter: PatientListAdapter
    lateinit var mRecyclerViewAdapter: LRecyclerViewAdapter
    var mPatientList = ArrayList<User>()
    var deviceId = ""
    var pageSize = 20 //页面中一次读取20个用户
    // Zero means the next A020 result replaces the list; load-more adds 10, so every later page is
    // appended instead.
    var mCurrentCounter = 0
    var builder: AlertDialog.Builder? = null
    var id = -1
    var nTag = ""
    // Zero-based page index; refresh resets it and load-more pre-increments it, so the first
    // load-more asks for page 1.
    var page = 0  //页数，第一页是0

    override fun init() {  //初始化
        setTitle("绑定患者")
        // Device id sent later as the second argument of the A156 bind request.
        deviceId = intent.getStringExtra(DEVICE_ID)
        mBindDevice = XBaseP<String>(this) //绑定设备
        with(PatientListAdapter()) {
            mPatientListAdapter = this
            appendList(mPatientList, this@ReviewTroopsEquActActivity)  //将mPatiantList和Activity连接起来
        }
        mRecyclerViewAdapter =  //新建一个adapter
                LRecyclerViewAdapter(mPatientListAdapter as RecyclerView.Adapter<PatientListAdapter.PatientVH>)
        patient_list.adapter = mRecyclerViewAdapter
        patient_list.layoutManager = LinearLayoutManager(this)


        mPatientBean = XBaseP<Temp>(this)
        patient_list.setPullRefreshEnabled(false)
        patient_list.setLoadMoreEnabled(false)
        patient_list.setOnRefreshListener {
            mCurrentCounter = 0
            page = 0

            // The search term fills exactly one of the two query slots: text that Utils.isPhoneNo
            // accepts goes in the phone slot with null in the name slot, and any other text goes
            // the other way.
            mPatientBean.setRes(R.array.A020, Configs.getHospitalId(), if (Utils.isPhoneNo(nTag)) null else nTag, if (Utils.isPhoneNo(nTag)) nTag else null, page, pageSize).setClazz(Temp::class.java).start()
        }
        patient_list.setOnLoadMoreListener {
            mCurrentCounter += 10  //每上拉一次，増加10条
            mPatientBean.setRes(R.array.A020, Configs.getHospitalId(), if (Utils.isPhoneNo(nTag)) null else nTag, if (Utils.isPhoneNo(nTag)) nTag else null, ++page, pageSize).setClazz(Temp::class.java).start()
        }
        mPatientBean.setRes(R.array.A020, Configs.getHospitalId(), if (Utils.isPhoneNo(nTag)) null else nTag, if (Utils.isPhoneNo(nTag)) nTag else null, page, pageSize).setClazz(Temp::class.java).start()


        patient_et_id.addTextChangedListener(object : TextWatcher {
            /*
 *文本改变之前执行
 * */
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }


            /*
             * 文本改变的时候执行
             * */
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Resetting the counter makes the search result replace the current list instead
                // of being appended to it.
                mCurrentCounter = 0
                // The spinner stays visible until success or fail hides it.
                act_loading_troops.visibility = View.VISIBLE
                // clear: setRes skips the null slot, which would otherwise keep the earlier keyword.
                mPatientBean.clear().setRes(R.array.A020, Configs.getHospitalId(), if (Utils.isPhoneNo(s.toString())) null else s.toString(), if (Utils.isPhoneNo(s.toString())) s.toString() else null, page, pageSize).setClazz(Temp::class.java).start()
                //s 输入框中的内容
            }


            /*
             * 文本改变之后执行
             * */
            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    override fun success(id: Int, obj: Any?) {
        super.success(id, obj)
        act_loading_troops.visibility = View.GONE
        if (mPatientBean.getId() == id) {
            val mTemp = obj as Temp
            // For example, after one load-more the counter is 10, so the else branch appends the
            // new page through setDataAdd.
            if (mCurrentCounter == 0) {
                if (mTemp.list.size == 0)
                    setEmptyView(true)
                else {
                    setEmptyView(false)
                    mPatientListAdapter.setData(mTemp.list)
                }
            } else mPatientListAdapter.setDataAdd(mTemp.list)
            Log.e("mTemp", mTemp.toString())
        } else if (mBindDevice.getId() == id) {
            Toast.makeText(this@ReviewTroopsEquActActivity, "绑定成功", Toast.LENGTH_LONG).show()
            // The screen closes only after the bind request succeeds.
            finish()
        }
    }

    override fun fail(id: Int, error_code: Int, obj: Any?) {
        super.fail(id, error_code, obj)
        act_loading_troops.visibility = View.GONE
        if (mBindDevice.getId() == id) {
            // Only bind failures show a message, taken from obj as a string; list failures just
            // hide the spinner.
            Toast.makeText(this@ReviewTroopsEquActActivity, obj as String, Toast.LENGTH_LONG).show()
        }
    }

    // Shows exactly one of the empty placeholder and the list.
    override fun setEmptyView(isEmpty: Boolean) {
        if (isEmpty) {
            empty_patient.visibility = View.VISIBLE
            patient_list.visibility = View.GONE
        } else {
            patient_list.visibility = View.VISIBLE
            empty_patient.visibility = View.GONE
        }
    }


    // Asks for confirmation first; on Yes, sends A156 with the patient id, the device id and the
    // doctor's id and name, and the reply is handled in success.
    override fun onClickItem(position: Int, mUser: User) {
        builder = AlertDialog.Builder(this)
                .setTitle("患者绑定")
                .setMessage("确定与" + mUser.patientName + "人员进行绑定")
                .setPositiveButton("确定") { dialog, which ->
                    mBindDevice.setRes(R.array.A156, mUser.patientId, deviceId, Configs.getDoctorId(), Configs.getDoctorName()).start()

                }
                .setNegativeButton("取消") { dialog, which ->
                    dialog.dismiss()
                }
        builder?.create()?.show()
    }

    // Intent extra key under which callers pass the device id; @JvmField exposes it to Java as a
    // plain static field.
    companion object {
        @JvmField
        val DEVICE_ID = "device_id"
    }
}
