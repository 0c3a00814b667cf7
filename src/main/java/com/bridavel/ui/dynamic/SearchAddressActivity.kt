/*
 * Lets the user pick an address and returns it to the caller. On start, newLocal takes one GPS fix
 * through RxLocationTool and sends it to bpService.location_geocode, while typing or the search
 * key sends the text to location_text instead. Both responses replace the contents of the shared
 * list in place and reset adapter.index to -1, so a row chosen earlier is never kept for new
 * results. Confirm returns the selected row's name, or else the typed text, as the "DATA" extra
 * with RESULT_OK. When GPS is off, a dialog opens the settings and needReLocation makes onResume
 * try again.
 */
package com.bridavel.ui.dynamic

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bridavel.R
import com.bridavel.adapter.SearchAddressAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.InputAddressDialog
import com.bridavel.util.BaseObserver
import com.mylhyl.circledialog.CircleDialog
import com.tamsiree.rxkit.RxLocationTool

import kotlinx.android.synthetic.main.activity_search_circle.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.AddressBean
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

class SearchAddressActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    override fun getLayoutId(): Int = R.layout.activity_search_circle

    /**
     * Set true only by the GPS dialog's button, so that onResume reruns newLocal after the user
     * comes back from settings; newLocal sets it false again once GPS is on.
     */
    var needReLocation = false

    override fun isSetImmersionBar(): Boolean = true

    //获取到的地址
    var list: MutableList<AddressBean> = arrayListOf()

    /**
     * The adapter is built from list, which is only ever cleared and refilled, never reassigned;
     * adapter.index is the selected row, with -1 meaning no selection.
     */
    var adapter = SearchAddressAdapter(R.layout.item_search_address, list)

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = "搜索地址"
        et.hint = "搜索地址..."

        // Empty text starts no search. Returning false leaves the editor action to the default
        // handling as well.
        et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(et.text.toString())) {
                    list.clear()
                    adapter.index = -1
                    adapter.notifyDataSetChanged()
                    location_text(et.text.toString())
                }
            }
            false
        }

        et.addTextChangedListener(object : TextWatcher {

            // Each non-empty edit clears the results and sends a new text query; clearing the
            // field only hides ivDelete and leaves the current list shown.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    ivDelete.visibility = View.GONE
                } else {
                    ivDelete.visibility = View.VISIBLE
                    list.clear()
                    adapter.index = -1
                    adapter.notifyDataSetChanged()
                    location_text(et.text.toString())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })

        ivDelete.setOnClickListener {
            et.setText("")
        }

        recyc.adapter = adapter
        recyc.layoutManager = LinearLayoutManager(this)

        // The lambda's adapter parameter shadows the field, so the position is stored through
        // this.adapter.
        adapter.setOnItemClickListener { adapter, view, position ->
            this.adapter.index = position
            adapter.notifyDataSetChanged()
        }

        // The selection takes priority over the typed text; for example, index 2 returns
        // list[2].name even if the field holds other text, and a toast is shown only when there is
        // neither.
        tvConfirm.setOnClickListener {

            if (adapter.index >= 0) {
                var intent = Intent()
                intent.putExtra("DATA", list.get(adapter.index).name)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                if (!TextUtils.isEmpty(et.text.toString())) {
                    var intent = Intent()
                    intent.putExtra("DATA", et.text.toString())
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    ToastUtil.showMessage("请选择地址")
                }
            }
        }

        rlExit.setOnClickListener {
            finish()
        }

        // The row starts hidden; when visible, it opens InputAddressDialog, and non-empty text
        // from the dialog is returned the same way as confirm.
        llNewAddress.visibility = View.GONE

        llNewAddress.setOnClickListener {
            val addressDialog = InputAddressDialog()

            addressDialog.onTextResult = object : InputAddressDialog.OnTextResult {
                override fun textResult(text: String?) {
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.showMessage("请输入内容")
                    } else {
                        var intent = Intent()
                        intent.putExtra("DATA", text)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }
            addressDialog.show(supportFragmentManager, "InputAddressDialog")
        }
    }

    override fun initData() {
        newLocal()
    }

    /**
     * Passes latitude before longitude, as the strings set by newLocal. The isDestroyed check
     * keeps a late response from touching the list after the activity is gone, and errors are only
     * logged, so the list stays as it was.
     */
    fun location_geocode() {
        App.app().bpService.location_geocode(mLatitude, mLongitude).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<List<AddressBean>>(disposable) {
                override fun onNext(addresses: List<AddressBean>) {
                    if (this@SearchAddressActivity.isDestroyed) {
                        return
                    }
                    list.clear()
                    adapter.index = -1
                    list.addAll(addresses)
                    adapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", "" + e.message)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Results are handled the same way as in location_geocode, so whichever response arrives last
     * fills the list.
     */
    fun location_text(text: String) {
        App.app().bpService.location_text(text).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<List<AddressBean>>(disposable) {
                override fun onNext(addresses: List<AddressBean>) {
                    if (this@SearchAddressActivity.isDestroyed) {
                        return
                    }
                    list.clear()
                    adapter.index = -1
                    list.addAll(addresses)
                    adapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", "" + e.message)
                }

                override fun onComplete() {
                }
            })
    }


    /**
     * Strings made from the Location's doubles; they stay empty until the first fix arrives.
     */
    var mLongitude = ""      // 经度
    var mLatitude = ""       // 纬度

    /**
     * When GPS is on, registers a listener whose first fix triggers reverse geocoding and then
     * unregisters, so each call uses a single fix.
     */
    private fun newLocal() {
        if (RxLocationTool.isGpsEnabled(this)) {
            needReLocation = false
            RxLocationTool.registerLocation(
                this, 0, 0,
                object : RxLocationTool.OnLocationChangeListener {
                    override fun onLocationChanged(location: Location) {

                        mLongitude = location.longitude.toString()
                        mLatitude = location.latitude.toString()

                        Log.e("tude", "Location纬度：" + mLatitude + "\n" + "经度:  " + mLongitude)

                        if (!TextUtils.isEmpty(mLongitude) && !TextUtils.isEmpty(mLatitude)) {
                            location_geocode()
                        }

                        // Unregistering here stops later fixes from geocoding again and refilling
                        // the list over the user's search results.
                        RxLocationTool.unRegisterLocation()
                    }

                    override fun getLastKnownLocation(location: Location) {}

                    override fun onStatusChanged(
                        provider: String?,
                        status: Int,
                        extras: Bundle?
                    ) {
                    }
                })
        } else {
            // A space is passed as the text. The button sets needReLocation before opening the
            // settings so that the return through onResume knows to retry.
            CircleDialog.Builder()
                .setTitle("请打开GPS定位")
                .setText(" ")
                .setPositive("确定",
                    View.OnClickListener {
                        needReLocation = true
                        RxLocationTool.openGpsSettings(this)
                    }).show(supportFragmentManager)
        }
    }

    override fun onResume() {
        super.onResume()
        if (needReLocation) {
            newLocal()
        }
    }

    /**
     * Unregisters in case no fix came before the activity closed.
     */
    override fun onDestroy() {
        super.onDestroy()

        RxLocationTool.unRegisterLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request code 110 starts another location attempt, whatever the resultCode
        // is.
        if (requestCode == 110) {
            newLocal()
        }
    }
}
