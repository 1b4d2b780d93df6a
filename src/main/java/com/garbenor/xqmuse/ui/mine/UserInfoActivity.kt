/*
 * Shows and edits the signed-in user's profile. initView fetches the profile into userInfo and
 * fills the screen; the Save button sends it back through updateInfo. Gender and birthday are
 * chosen in dialogs and written straight into userInfo, while the free-text fields are read from
 * their EditTexts only at save time. A new avatar is uploaded when the photo picker returns and is
 * saved at once through updateAvatar, separately from Save. On every request, error codes 700, 401
 * and 501 clear the stored token and userId and reopen MainActivity with its login prompt.
 */
package com.garbenor.xqmuse.ui.mine

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.SelectPhotoDialog
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.ChooseBirthDialog
import com.garbenor.xqmuse.dialog.ChoosSexDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.UserInfo
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import com.garbenor.xqmuse.utils.extention.clickDelay
import com.garbenor.xqmuse.utils.extention.uploadWithCompress
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class UserInfoActivity : TransparentStatusBarActivity() {
    override fun initView() {
        titleBar.gone()
        getInfo()
    }

    /**
     * Starts as null and is replaced by the fetched profile. While it is null, the dialog
     * callbacks and the avatar upload change nothing on it, and updateInfo sends null gender and
     * birthday.
     */
    var userInfo:UserInfo? = null

    /**
     * Loads the profile and copies each field into its view. Gender codes 1, 2 and 3 become fixed
     * labels, and any other code shows empty text. Apart from gender, all values are shown exactly
     * as the server returns them.
     */
    private fun getInfo(){
        HttpManager.getUserDetail().defaultScheduler().subscribe(object :ResultDataSubscriber<UserInfo>(this){
            override fun onSuccess(msg: String?, data: UserInfo?) {
                userInfo =data
                userInfo?.apply {
                    findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(avatar)
                    findViewById<EditText>(R.id.et_nick).setText(nickname)
                    findViewById<EditText>(R.id.et_name).setText(realname)
                    findViewById<EditText>(R.id.et_sign).setText(signature)
                    findViewById<TextView>(R.id.tv_sex).setText(when(gender){
                        1 ->"男"
                        2 ->"女"
                        3-> "保密"
                        else -> ""
                    })
                    findViewById<TextView>(R.id.tv_birth).setText(birthday)
                    findViewById<EditText>(R.id.et_edu).setText(education)
                    findViewById<EditText>(R.id.et_profess).setText(industry)
                    findViewById<EditText>(R.id.et_company).setText(company)
                    findViewById<EditText>(R.id.et_job).setText(occupation)
                    findViewById<EditText>(R.id.et_location).setText(location)
                    findViewById<EditText>(R.id.et_homeland).setText(hometown)
                    findViewById<EditText>(R.id.et_mail).setText(email)
                }
                // Called on both the success path and the error path, so both end the same way.
                dismissDialog()
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                when(code){
                    // Session no longer valid: clear credentials and go back to login
                    700,401,501->{
                        SPUtils.instance().remove("token").remove("userId").apply()
                        startActivity<MainActivity>(
                            "isShowLogin" to true
                        )
                    }
                    else -> super.onError(code, msg)
                }
                dismissDialog()
            }
        })
    }

    /**
     * Builds the save request from two sources. Birthday and gender come from userInfo, because
     * the dialogs keep them there. Every other field is read from its EditText at the moment Save
     * is tapped, so unsaved typing is included.
     */
    private fun updateInfo(){
       HttpManager.updateInfo(userInfo?.birthday,findViewById<EditText>(R.id.et_company).text.toString(),findViewById<EditText>(R.id.et_edu).text.toString(),findViewById<EditText>(R.id.et_mail).text.toString(),userInfo?.gender,
                findViewById<EditText>(R.id.et_homeland).text.toString(),findViewById<EditText>(R.id.et_profess).text.toString(),findViewById<EditText>(R.id.et_location).text.toString(),findViewById<EditText>(R.id.et_nick).text.toString(),findViewById<EditText>(R.id.et_job).text.toString(),findViewById<EditText>(R.id.et_sign).text.toString(),findViewById<EditText>(R.id.et_name).text.toString()).defaultScheduler().subscribe(object:ResultDataSubscriber<Any>(this){
                    override fun onSuccess(msg: String?, data: Any?) {
                        myToast("保存成功")
                        // Sets RESULT_OK before finishing, so the screen that opened this one gets
                        // it with the result.
                        setResult(Activity.RESULT_OK)
                        finish()
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        when(code){
                            700,401,501->{
                                SPUtils.instance().remove("token").remove("userId").apply()
                                startActivity<MainActivity>(
                                        "isShowLogin" to true
                                )
                            }
                            else -> super.onError(code, msg)
                        }
                        dismissDialog()
                    }
                })
    }

    /**
     * Sends only the avatar URL, which is an empty string if userInfo or its avatar is null. It
     * sets RESULT_OK but does not finish, so the caller still sees the change if the user then
     * leaves with the back button without saving.
     */
    private fun updateAvatar(){
        HttpManager.updateUserAvatar(userInfo?.avatar?:"").defaultScheduler().subscribe(object :ResultDataSubscriber<Any>(this){
            override fun onSuccess(msg: String?, data: Any?) {
                setResult(Activity.RESULT_OK)
                dismissDialog()
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                when(code){
                    700,401,501->{
                        SPUtils.instance().remove("token").remove("userId").apply()
                        startActivity<MainActivity>(
                                "isShowLogin" to true
                        )
                    }
                    else -> super.onError(code, msg)
                }
                dismissDialog()
            }
        })
    }

    /**
     * Wires the avatar picker, the gender and birthday dialogs, Save, and Back. Back finishes
     * without calling updateInfo, so edits to text fields and the chosen gender and birthday are
     * dropped.
     */
    override fun initClick() {
        findViewById<SimpleDraweeView>(R.id.iv_avatar).setOnClickListener {
           // Opens the photo picker with request code 1. Its result is handled in
           // onActivityResult.
           startActivityForResult<SelectPhotoDialog>(1)
        }

        findViewById<TextView>(R.id.tv_sex).clickDelay {
            ChoosSexDialog.show(supportFragmentManager,object :StringCallback{
                override fun onResult(rst: String) {
                    // The dialog's string is parsed as the gender code, then shown with the same
                    // 1/2/3 labels getInfo uses. For example, "2" is stored as 2 and shown with
                    // the second label.
                    userInfo?.gender = rst.toInt()
                    changed = true
                    findViewById<TextView>(R.id.tv_sex).setText(
                            when{
                                userInfo?.gender == 1 ->"男"
                                userInfo?.gender == 2->"女"
                                userInfo?.gender == 3-> "保密"
                                else -> ""
                            })
                }
            })
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            updateInfo()
        }

        findViewById<TextView>(R.id.tv_birth).clickDelay {
            val dialog = ChooseBirthDialog()
            // Passes the current birthday under "data" so the dialog can start from it. It is null
            // before the profile loads.
            dialog.arguments = bundleOf("data" to userInfo?.birthday)
            dialog.setCallback(object :ChooseBirthDialog.Callback{
                override fun onOk(s: String) {
                    // The chosen value is kept in userInfo and the view, and reaches the server
                    // only when Save is tapped.
                    userInfo?.birthday = s
                    changed = true
                    findViewById<TextView>(R.id.tv_birth).setText(s)
                }
            })
            dialog.show(supportFragmentManager,"birth")
        }


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }


    override fun setContentView(): Int = R.layout.activity_user_info

    /**
     * Set to true after a gender or birthday pick.
     */
    var changed = false

    /**
     * Acts on any RESULT_OK that carries an Intent, reading its "path" extra. The requestCode is
     * not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode ==Activity.RESULT_OK && data!=null){
            val path = data.getStringExtra("path")!!
            // The picked file is compressed and uploaded. rst is the uploaded image's address,
            // which becomes the new avatar.
            path.uploadWithCompress(this,object :StringCallback{
                override fun onResult(rst: String) {
                    userInfo?.avatar =rst
                    // userInfo is updated first so that updateAvatar sends the new address. The
                    // view is then pointed at the same address.
                    updateAvatar()
                    findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(rst)
                }
            })
        }
    }
}
