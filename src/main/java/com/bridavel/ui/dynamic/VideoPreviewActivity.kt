/*
 * Plays the video whose path comes in the DATA extra, using SysPlayer inside videoView. A
 * cancellable loading dialog stays up until the player reports the first rendered frame. Playback
 * first starts once the view's surface exists, and after that tapping the video pauses it and
 * shows ivPlay, while tapping ivPlay hides it and resumes. onPause, onResume and onDestroy pause,
 * restart, and then stop and release the player.
 */
package com.bridavel.ui.dynamic

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.view.View

import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.king.player.kingplayer.KingPlayer
import com.king.player.kingplayer.SysPlayer
import com.king.player.kingplayer.source.DataSource
import com.king.player.kingplayer.view.VideoView
import com.mylhyl.circledialog.CircleDialog

import kotlinx.android.synthetic.main.activity_video_preview.*

import zzw.library.base.BaseMvpActivity

class VideoPreviewActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {
    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_preview
    }

    override fun initView() {
        val path = intent.getStringExtra("DATA")
        // The player and data source are set before any surface callback can call start().
        videoView.player = SysPlayer(this)
        //设置DataSource
        videoView.dataSource = DataSource(path)
        videoView.setOnSurfaceListener(object : VideoView.OnSurfaceListener {
            override fun onSurfaceCreated(surface: Surface, width: Int, height: Int) {
                Log.v("VideoPreviewActivity", "onSurfaceCreated")
                // Starting is deferred until the surface exists, so that decoded frames have
                // somewhere to render.
                videoView.start()
            }

            override fun onSurfaceSizeChanged(surface: Surface, width: Int, height: Int) {

            }

            override fun onSurfaceDestroyed(surface: Surface) {

            }
        })
        // The loading dialog stays up until the first frame is rendered. It can be cancelled by
        // touching outside it or by back, and cancelling does nothing else.
        val loadingDialog = CircleDialog.Builder()
            .setCanceledOnTouchOutside(true)
            .setCancelable(true)
            .setWidth(0.6f)
            .setTitle("请稍后")
            .setProgressText("加载视频中...")
            .setProgressStyle(1)
            .setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(dialog: DialogInterface) {
                }
            })
            .show(supportFragmentManager)
        // Only the render-start event dismisses the dialog. Every other event is only logged.
        videoView.setOnPlayerEventListener(object : KingPlayer.OnPlayerEventListener {
            override fun onEvent(event: Int, extra: Bundle?) {
                Log.v("VideoPreviewActivity", "PlayerEvent " + event)
                if (event == KingPlayer.EVENT_ON_VIDEO_RENDER_START) {
                    loadingDialog.dismiss()
                }
            }
        })
        // A tap pauses playback only while ivPlay is hidden. While ivPlay is visible, the tap does
        // nothing and playback resumes only through ivPlay.
        videoView.setOnClickListener {
            if (ivPlay.visibility == View.GONE) {
                ivPlay.visibility = View.VISIBLE
                videoView.pause()
            }
        }
        ivPlay.setOnClickListener {
            ivPlay.visibility = View.GONE
            videoView.start()
        }
    }



    override fun initData() {
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        // start() is called on every resume, including the first one, whether or not ivPlay is
        // showing.
        videoView.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped and then released, so the view releases it only after stopping it.
        videoView.stop()
        videoView.release()
    }
}
