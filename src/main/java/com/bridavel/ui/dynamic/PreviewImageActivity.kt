/*
 * Shows the image strings passed under the intent extra "DATA" as a horizontal, one-image-per-page
 * pager, with a "current/total" counter in the title. A tap on an image or on the back button
 * closes the screen. A long press opens a dialog; choosing save captures the pressed ImageView as
 * a Bitmap one second later on mHandler and hands it to saveBitmap. On Android Q and later the
 * image is written through a MediaStore insert in saveSignImage; earlier versions write a JPEG
 * file under DCIM, register it with the media store and broadcast a media scan, while a progress
 * dialog stays up until the result is toasted.
 */
package com.bridavel.ui.dynamic

import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.bridavel.R
import com.bridavel.adapter.PreviewImageAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.ProgressDialogUtil
import com.bridavel.util.RecyclerViewPageChangeListenerHelper
import com.bridavel.util.StatusBarUtil

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_preview_image.*

import zzw.library.base.BaseMvpActivity
import zzw.library.util.ToastUtil

class PreviewImageActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {
    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preview_image
    }

    override fun isSetImmersionBar(): Boolean=true

    /**
     * The adapter keeps this same list. initView fills it before attaching the adapter, so the
     * items appear without a change notification.
     */
    var list = mutableListOf<String>()
    var adapter: PreviewImageAdapter = PreviewImageAdapter(R.layout.item_preview_image, list)
    override fun initView() {
        // With no "DATA" extra the list stays empty and the title reads "1/0".
        val extras = intent.getStringArrayListExtra("DATA")
        extras?.let {
            list.addAll(it)
        }
        recyc.adapter = adapter
        recyc.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The dialog opens only when the pressed item contains R.id.iv and the activity is not
        // finishing. Returning true reports the long press as handled.
        adapter.setOnItemLongClickListener { adapter, view, position ->
            if (view.findViewById<View>(R.id.iv) != null && !isFinishing) {
                showDownloadDialog(view.findViewById<ImageView>(R.id.iv))
            }
            true
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            finish()
        }
        tvTitle.text = "1" + "/" + list.size
        // With snapping, each fling settles on exactly one item, so item positions match page
        // numbers for the counter.
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(recyc)
        recyc.addOnScrollListener(object : RecyclerViewPageChangeListenerHelper(helper,
                object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                    }

                    // position is zero-based; selecting position 2 of 5 images gives index 3 and
                    // the title "3/5".
                    override fun onPageSelected(position: Int) {
                        val index = position + 1
                        tvTitle.text = index.toString() + "/" + list.size

                    }
                }) {})

        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@PreviewImageActivity.finish()
            }
        })
        StatusBarUtil.setStatusBarColor(this, R.color.black)
    }

    private fun showDownloadDialog(cvLayout: View) {
        val builder = AlertDialog.Builder(this)
        builder.apply {
            setMessage(R.string.download_image)
                    .setPositiveButton(R.string.cancel, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, id: Int) {
                            di.dismiss()
                        }
                    })
                    .setNegativeButton(R.string.save, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, id: Int) {
                            di.dismiss()
                            getShareImg(cvLayout)
                        }
                    })
        }
        builder.create()
        builder.show()
    }

    fun getShareImg(cvLayout: View) {
        showProgress()
        // The drawing cache stays enabled until the delayed runnable finishes and destroys it at
        // its end.
        cvLayout.isDrawingCacheEnabled = true
        cvLayout.buildDrawingCache()
        // mHandler was created on the thread that built the activity, so the capture, the save and
        // the toasts run there, 1000 ms after the dialog closes.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                // The bitmap of a BitmapDrawable; any other drawable, or none, takes the fallback.
                var bitmap = ((cvLayout as ImageView).drawable as? BitmapDrawable)?.bitmap
                // The fallback draws the view into a new ARGB_8888 bitmap of its current size. A
                // zero width or height makes Bitmap.createBitmap throw.
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(cvLayout.getWidth(),
                            cvLayout.getHeight(), Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The view is re-measured at exactly its current size and laid out at its
                        // own x and y, so draw() paints it with unchanged bounds.
                        cvLayout.measure(View.MeasureSpec.makeMeasureSpec(cvLayout.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(cvLayout
                                        .getHeight(), View.MeasureSpec.EXACTLY))
                        cvLayout.layout(cvLayout.x.toInt(), cvLayout.y.toInt(),
                                cvLayout.x.toInt() + cvLayout
                                        .getMeasuredWidth(), cvLayout.y.toInt() + cvLayout.getMeasuredHeight())
                    } else {
                        // On this path the view is measured without constraints and laid out from
                        // the origin, so its size comes from its content.
                        cvLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                        cvLayout.layout(0, 0, cvLayout.getMeasuredWidth(),
                                cvLayout.getMeasuredHeight())
                    }
                    cvLayout.draw(canvas)
                }
                // The file name is the current time in milliseconds as a string, with no
                // extension. Both outcomes hide the progress dialog after the toast.
                if (saveBitmap(bitmap!!, System.currentTimeMillis().toString())) {
                    ToastUtil.showMessage("保存成功")
                    hideProgress()
                } else {
                    ToastUtil.showMessage("保存失败")
                    hideProgress()
                }
                cvLayout.destroyDrawingCache()
            }
        }, 1000)
    }

    /**
     * 保存bitmap到本地
     *
     * @param bitmap
     * @param bitName
     */
    fun saveBitmap(bitmap: Bitmap, bitName: String): Boolean {
        // Two brand values send the file to DCIM/Camera and every other brand to the DCIM root.
        // The first comparison is exact; the second ignores case.
        val brand = Build.BRAND
        var fileName: String
        fileName = if (brand == "xiaomi") {
            Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + bitName
        } else if (brand.equals("Huawei", ignoreCase = true)) {
            Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + bitName
        } else {
            Environment.getExternalStorageDirectory().path + "/DCIM/" + bitName
        }
        // From Q on, the path built above is not used. The method returns true without any result
        // from saveSignImage, which catches its own exceptions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveSignImage(bitName, bitmap)
            return true
        }
        Log.v("saveBitmap brand", "" + brand)
        val file = File(fileName)
        // An existing file with the same name is deleted before it is rewritten.
        if (file.exists()) {
            file.delete()
        }
        try {
            val out = FileOutputStream(file)
            // The stream is flushed and closed, and the image is registered, only when compress
            // reports success.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush()
                out.close()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } else {
                    // Before Q, insertImage adds an entry for the written file to the media store
                    // under bitName.
                    MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, bitName, null)
                }
            }
        } catch (e: FileNotFoundException) {
            Log.e("FileNotFoundException", "FileNotFoundException:" + e.message)
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            Log.e("IOException", "IOException:" + e.message)
            e.printStackTrace()
            return false
        } catch (ei: Exception) {
            Log.e("IOException", "IOException:" + ei.message)
            ei.printStackTrace()
            return false
        }
        // 保存图片后发送广播通知更新数据库
        val uri = Uri.parse("file://$fileName")
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        return true
    }

    /**
     * 保存签名图片
     *
     * @param fileName
     * @param bitmap
     */
    fun saveSignImage(fileName: String?, bitmap: Bitmap) {
        try {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //RELATIVE_PATH是相对路径不是绝对路径
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/")
            } else {
                // Before Q, DATA is set to the public Pictures directory rather than to a file
                // inside it.
                val imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                values.put(MediaStore.Images.Media.DATA, imagePath.getPath());
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG")
            //insertUri表示你存储图片后生成的Uri
            val insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (insertUri != null) {
                val os = contentResolver.openOutputStream(insertUri)
                if (os != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os)
                    os.flush()
                    os.close()
                }
            }
        } catch (e: Exception) {
            // 保存失败时忽略
        }
    }

    /**
     * Used only for postDelayed in getShareImg; handleMessage adds nothing to the base behaviour.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

        }
    }

    private fun hideProgress() {
        ProgressDialogUtil.hideProgressDialog()
    }

    private fun showProgress() {
        ProgressDialogUtil.showProgressDialog(this, false)

    }
}
