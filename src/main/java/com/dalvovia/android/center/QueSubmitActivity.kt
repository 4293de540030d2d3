/*
 * Collects a problem description, a contact and optional images, then sends them as one feedback
 * upload through the presenter. The list holds picked image paths followed by a single add-button
 * entry. An item click opens the gallery with request code 8, and onActivityResult copies the
 * chosen image into the image directory and inserts it before that entry. submit() checks both
 * text fields, drops the type-1 entry, signs the request and calls getOtherUpload. The result
 * arrives in onGetUploadSuc or onGetUploadFail, and both dismiss the loading dialog that submit()
 * opened.
 */
package com.dalvovia.android.center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvovia.android.R
import com.dalvovia.android.base.BaseApplication
import com.dalvovia.android.base.BaseMvpActivity
import com.dalvovia.android.center.adapter.CostomerImageAdapter
import com.dalvovia.android.center.data.CostomerImageBean
import com.dalvovia.android.center.mvp.CustomerServiceContract
import com.dalvovia.android.center.mvp.CustomerServicePresenter
import com.dalvovia.android.dialog.quest.DialogUtils
import com.dalvovia.android.retrofit.ProjectConfig
import com.dalvovia.android.retrofit.RequestCodeSet
import com.dalvovia.android.utils.AppUtils
import com.dalvovia.android.utils.MD5Utils
import com.dalvovia.android.utils.StringUtils
import com.dalvovia.android.utils.ToastUtils
import com.dalvovia.baselibrary.CodeData
import com.dalvovia.baselibrary.MyDialog

import java.io.File
import java.io.FileOutputStream

/**
 * 此类作用：反馈问题
 */
class QueSubmitActivity : BaseMvpActivity<CustomerServicePresenter>(), CustomerServiceContract.ProblemUploadView {
    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, QueSubmitActivity::class.java))
        }
    }

    /**
     * Position plus one gives commkind: "QQ" maps to "1" and "微信" to "2".
     */
    private val kinds = arrayOf("QQ", "微信")
    /**
     * Starts at "1" to match kinds[0], which initView shows before any choice is made.
     */
    private var commkind = "1"
    // 最后一项 (type 1) 为添加图片
    private val list = ArrayList<CostomerImageBean>()
    private var costomerImageAdapter: CostomerImageAdapter? = null
    private var loadingDialog: MyDialog? = null

    override fun setPresenter(): CustomerServicePresenter {
        return CustomerServicePresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(this, R.layout.activity_que_submit, null)
        setTitleScreenFull(view, "反馈问题", "#FFF1DF", false)
        initView()
    }

    private fun initView() {
        val tvKind = findViewById<TextView>(R.id.tv_kind)
        tvKind.text = kinds[0]
        tvKind.setOnClickListener {
            DialogUtils.showSelectDialog(this, kinds, object : DialogUtils.MyCenterCallBack {
                override fun updatePersonInfo(msg: String) {
                    tvKind.text = msg
                    // A msg not found in kinds gives indexOf -1, so commkind would become "0".
                    commkind = (kinds.indexOf(msg) + 1).toString()
                }
            })
        }
        // Added before the adapter is built; onActivityResult inserts at size - 1, so this entry
        // has to stay last.
        list.add(CostomerImageBean(1, null))
        costomerImageAdapter = CostomerImageAdapter(this, list)
        costomerImageAdapter!!.setOnItemClickListener(object : CostomerImageAdapter.OnItemClickListener {
            override fun itemClick(position: Int) {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                // Request code 8 is the one onActivityResult checks before copying the image.
                startActivityForResult(intent, 8)
            }
        })
        costomerImageAdapter!!.setImageItemClickListener(object : CostomerImageAdapter.OnImageClickListener {
            override fun itemImageClick(position: Int) {
                list.removeAt(position)
                costomerImageAdapter!!.notifyDataSetChanged()
            }
        })
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = costomerImageAdapter
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            submit()
        }
    }

    private fun submit() {
        // Trimming makes a whitespace-only field count as empty for the checks below.
        val question = findViewById<EditText>(R.id.et_question).text.toString().trim()
        val contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
        if (TextUtils.isEmpty(question)) {
            ToastUtils.toastShortShow(this, "请输入问题描述")
            return
        }
        if (TextUtils.isEmpty(contact)) {
            ToastUtils.toastShortShow(this, "请输入联系方式")
            return
        }
        // Everything except the add-button entry is sent; with no images picked this list is empty
        // and the upload still goes ahead.
        val upPhotoList = ArrayList<CostomerImageBean>()
        for (bean in list) {
            if (bean.type != 1) {
                upPhotoList.add(bean)
            }
        }
        loadingDialog = DialogUtils.submitLoadingResult(this)
        val time = System.currentTimeMillis()
        // The same time value goes into the signature and into the request. The MD5 input joins
        // app source, device id, userid, token, time, the path taken from RQ_PROBLEM_UPLOAD and
        // the app key, in that order.
        val sign = MD5Utils.string2MD5(ProjectConfig.APP_FROM + AppUtils.getDeviceId(BaseApplication.instance!!) + userid + token + time + StringUtils.subStringUrl(RequestCodeSet.RQ_PROBLEM_UPLOAD) + ProjectConfig.APP_KEY)
        mBasePresenter!!.getOtherUpload(userid, token, time, sign, question, commkind, contact, upPhotoList)
    }

    override fun onGetUploadSuc(obj: CodeData) {
        loadingDialog?.dismiss()
        // Status 0 shows the result dialog; any other status shows the server's msg and keeps the
        // form open.
        if (obj.status == 0) {
            DialogUtils.submitResultDialog(this, object : DialogUtils.PerssCallBack {
                override fun ok() {
                    // The screen closes only when the user confirms the result dialog.
                    this@QueSubmitActivity.finish()
                }
            })
        } else {
            ToastUtils.toastShortShow(this, "${obj.msg}")
        }
    }

    override fun onGetUploadFail(msg: String) {
        loadingDialog?.dismiss()
        ToastUtils.toastShortShow(this, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without a URI are ignored, so the list stays as it was.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK && data?.data != null) {
            // 复制到图片目录，上传时按路径读取
            val path = ProjectConfig.DIR_IMG + File.separator + System.currentTimeMillis() + ".jpg"
            try {
                // use closes both streams even when copying fails; a null stream throws at !! and
                // lands in the catch below.
                contentResolver.openInputStream(data.data!!)!!.use { input ->
                    FileOutputStream(path).use { output -> input.copyTo(output) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Returning here keeps a path to an absent or partial file out of the list.
                return
            }
            // Example: with [add] the size is 1, so the image goes to index 0 and the list becomes
            // [image, add].
            list.add(list.size - 1, CostomerImageBean(0, path))
            costomerImageAdapter!!.notifyDataSetChanged()
        }
    }
}
