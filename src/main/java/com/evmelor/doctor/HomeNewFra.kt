/*
 * Home-screen fragment for a doctor that shows the current hospital, the doctor's name and photo,
 * work and pending counts, and a banner carousel, and opens an activity for each of five tiles.
 * init() fills the hospital name and id arrays from Configs, wires the click listeners and starts
 * the requests. Each reply comes back through success(), which compares the reply id with each
 * request's id and fills the matching views. Picking a hospital in the dialog updates Configs,
 * reruns the work and count requests and sends a UiHandler message. onStart and onStop start and
 * stop the banner's auto-play.
 */
package com.evmelor.doctor

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.Configs
import com.bean.BannerBean
import com.bean.DoctorInfo
import com.bean.DoctorWorkSerializable
import com.bean.HomeSixCountBean
import com.evmelor.doctor.flow.FlowupJobAct
import com.evmelor.doctor.online.HealthCareAct
import com.evmelor.doctor.signed.SigningServiceAct
import com.evmelor.doctor.task.TaskDisposeAct
import com.evmelor.doctor.user.refer.ReferRootAct
import com.lidroid.xutils.view.annotation.ContentView
import com.lidroid.xutils.view.annotation.ViewInject
import com.telbelix.GetDocInfoP
import com.telbelix.XBaseP
import com.squareup.picasso.Picasso
import com.ralvoro.BaseFra
import com.ralvoro.ImageLoader
import com.ralvoro.UiHandler
import com.ralvoro.widget.CircleImageView
import com.youth.banner.Banner
import com.youth.banner.BannerConfig

@ContentView(R.layout.fragment_home_new)
class HomeNewFra : BaseFra(), View.OnClickListener {

    @ViewInject(R.id.fg_home_hospital_name)
    lateinit var mFgHospitalHomeName: TextView

    @ViewInject(R.id.fg_home_name)
    lateinit var mFgHomeName: TextView

    @ViewInject(R.id.fg_home_photo)
    lateinit var photo: CircleImageView
    internal lateinit var mycenterp: GetDocInfoP

    @ViewInject(R.id.home_txt_wait_for_analyze)
    lateinit var mTxtWaitForAnalyze: TextView
    @ViewInject(R.id.home_txt_wait_for_check)
    lateinit var mTxtWaitForCheck: TextView
    @ViewInject(R.id.home_txt_wait_for_consultation)
    lateinit var mTvConsultation: TextView

    @ViewInject(R.id.new_home_tvintegral)
    lateinit var mTvintegral: TextView
    @ViewInject(R.id.new_home_tvfollowup)
    lateinit var mTvfollowup: TextView
    @ViewInject(R.id.new_home_tvWarning)
    lateinit var mTvWarning: TextView

    @ViewInject(R.id.fg_home_new_banner)
    lateinit var mBanner: Banner

    @ViewInject(R.id.rl_sign_service)
    lateinit var mSignService: RelativeLayout

    @ViewInject(R.id.rl_duty_doing)
    lateinit var mDutyDoing: RelativeLayout

    @ViewInject(R.id.rl_visit_work)
    lateinit var mVisitWork: RelativeLayout

    @ViewInject(R.id.rl_referral_audit)
    lateinit var mReferralAudit: RelativeLayout

    @ViewInject(R.id.rl_doctor_communication)
    lateinit var mDoctorCommunication: RelativeLayout

    lateinit var getdocworkP: XBaseP<DoctorWorkSerializable>
    internal lateinit var mGetHomeFra: XBaseP<HomeSixCountBean>

    /**
     * Sized once from Configs.getHospitalInfos() when the fragment is built, then filled by
     * position in init(), so index i here is the same hospital as index i in getHospitalInfos().
     */
    var mListHospital:  Array<String?> = arrayOfNulls(Configs.getHospitalInfos().size)
    /**
     * Hospital ids in the same order as mListHospital, so the dialog's `which` index picks the
     * matching id.
     */
    var mListHospitalId:  Array<String?> = arrayOfNulls(Configs.getHospitalInfos().size)
    lateinit var getBanner: XBaseP<BannerBean>// 图片接口
    /**
     * Banner image URLs, refilled from each BannerBean reply and handed to mBanner.
     */
    var images:MutableList<String> = ArrayList()


    /**
     * Maps each tile's view id to the activity it opens; any other id, or a null view, does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_sign_service -> {
                startActivity(Intent(activity,SigningServiceAct::class.java))
            }

            R.id.rl_duty_doing -> {
                startActivity(Intent(activity,TaskDisposeAct::class.java))
            }
            R.id.rl_visit_work -> {
                startActivity(Intent(activity,FlowupJobAct::class.java))
            }
            R.id.rl_referral_audit -> {
                startActivity(Intent(activity,ReferRootAct::class.java))
            }
            R.id.rl_doctor_communication -> {
                startActivity(Intent(activity,HealthCareAct::class.java))
            }
        }
    }

    override fun init() {

        // Copies by index so that a dialog row index gives the same hospital in
        // getHospitalInfos(), mListHospital and mListHospitalId.
        for((i,info) in Configs.getHospitalInfos().withIndex()){
            mListHospital[i] = info.hospitalName
        }
        for((i,info) in Configs.getHospitalInfos().withIndex()){
            mListHospitalId[i] = info.hospitalId
        }
        mFgHospitalHomeName.text = "${Configs.getHospitalInfo().hospitalName}▼"
        
       
        /**
         * 换头像
         */
        ImageLoader.load(photo, "", 0)
        // Built here but started only at the end of init(); its DoctorInfo reply is handled by the
        // first branch of success().
        mycenterp = GetDocInfoP(this)

        /**
         * 监听
         */
        mSignService.setOnClickListener(this)
        mDutyDoing.setOnClickListener(this)
        mReferralAudit.setOnClickListener(this)

        mDoctorCommunication.setOnClickListener(this)
        mVisitWork.setOnClickListener(this)
        // Built once and reused; setRes is called again with the current hospital and doctor ids
        // before each start, so a hospital switch asks for that hospital's figures.
        getdocworkP = XBaseP<DoctorWorkSerializable>(this).setClazz(DoctorWorkSerializable::class.java).setCache()

        getdocworkP.setRes(R.array.A050, Configs.getHospitalId(), Configs.getDoctorId()).start()


        getBanner = XBaseP<BannerBean>(this)

        getBanner.setClazz(BannerBean::class.java).setActionId("A155").start()

        // Tapping the hospital name opens a list of mListHospital; the chosen index `which` is
        // used for Configs, the label and the hospitalBid.
        mFgHospitalHomeName.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("选择医院").setItems(mListHospital,DialogInterface.OnClickListener { dialog, which ->
                    Configs.setHospitalInfo(Configs.getHospitalInfos()[which])
                    mFgHospitalHomeName.text = "${ mListHospital[which]}▼"

                    getdocworkP.setRes(R.array.A050, Configs.getHospitalId(), Configs.getDoctorId()).start()
                    mGetHomeFra.setClazz(HomeSixCountBean::class.java).put("doctorBid",  Configs.getDoctorId())
                            .put("hospitalBid", mListHospitalId[which])
                            .put("statuses", 4).setActionId("A151").start()
                    dialog.dismiss()
                    UiHandler.create(R.id.fg_home_new_banner).send()
                })
                builder.create().show()

            }
        })

        mGetHomeFra = XBaseP<HomeSixCountBean>(this)
        mGetHomeFra.setClazz(HomeSixCountBean::class.java).put("doctorBid",  Configs.getDoctorId())
                .put("hospitalBid", Configs.getHospitalId())
                .put("statuses", 4).setActionId("A151").start()

        getdocworkP.setRes(R.array.A050, Configs.getHospitalId(), Configs.getDoctorId()).start()
        mycenterp.start()
    }

    /**
     * Every request carries its own id; the branch whose request id equals `id` casts obj to that
     * request's bean type and updates its views.
     */
    override fun success(id: Int, obj: Any?) {
        super.success(id, obj)
        if (id==mycenterp.id){
            val doctor = obj as DoctorInfo
            ImageLoader.load(photo,doctor.headPhoto,0)
            mFgHomeName.text = doctor.doctorName
            Configs.setDoctorName(doctor.doctorName)
        }else if(getdocworkP.id == id ){
            onRefreshWork(obj as DoctorWorkSerializable)
        }
        else if (mGetHomeFra.id==id){
            val home = obj as HomeSixCountBean
            mTxtWaitForAnalyze.text = home.statusCount
            mTxtWaitForCheck.text = home.preTrialCount
            mTvConsultation.text = home.consultationCount

        } else if (getBanner.id == id) {
            val banner = obj as BannerBean

            // Clearing first keeps exactly three entries when the banner reply arrives more than
            // once.
            images.clear()

            // The slides follow the field order banner, banner1, banner2; an empty string here is
            // passed to the loader as is.
            images!!.add(banner.banner)
            images!!.add(banner.banner1)
            images!!.add(banner.banner2)
            //设置banner样式
            mBanner!!.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            //设置自动轮播
            mBanner!!.isAutoPlay(true)
            //设置轮播时间
            mBanner!!.setDelayTime(3000)
            //设置图片加载器
            mBanner!!.setImageLoader(GlideImageLoader())
            //设置图片集合
            mBanner!!.setImages(images)
            //设置指示器位置
            mBanner!!.setIndicatorGravity(BannerConfig.CENTER)
            //banner设置方法全部调用完毕时最后调用
            mBanner!!.start()
        }
    }

    /**
     * Each value is shown as received, and a null value is shown as a dash placeholder with its
     * unit, for example a null score shows "--分".
     */
    fun onRefreshWork(docwork: DoctorWorkSerializable) {
        val score = docwork.score
        mTvintegral.text = if (score != null) score else "--分"
        val flupNum = docwork.flupNum
        mTvfollowup.text = if (flupNum != null) flupNum else "--人"
        val taskAnalysisNum = docwork.taskAnalysisNum
        mTvWarning.text = if (taskAnalysisNum != null) taskAnalysisNum else "--次"
    }

    override fun fail(id: Int, errorCode: Int, obj: Any?) {
        super.fail(id, errorCode, obj)
    }

    /**
     * Auto-play runs only while the fragment is started; onStop pauses it again.
     */
    override fun onStart() {
        super.onStart()
        mBanner.startAutoPlay()
    }


    override fun onStop() {
        super.onStop()
        mBanner.stopAutoPlay()
    }

    /**
     * Adapter the Banner calls once for each slide, with one of the strings from images as path.
     */
    inner class GlideImageLoader : com.youth.banner.loader.ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            // The cast expects a String, which holds because images only holds Strings.
            val url = path as String
            imageView?.scaleType = ImageView.ScaleType.FIT_XY
            // An empty URL becomes null, because Picasso rejects an empty path but accepts null
            // and then loads no image; FIT_XY stretches the image to fill the slide.
            Picasso.with(context).load(url.ifEmpty { null }).into(imageView)
        }
    }
}
