/*
 * Hosts the app's four-tab main screen, keeping one fragment per tab in frags, with the matching
 * tag at the same position in fragTag so the FragmentManager can find each fragment again.
 * initView fills those lists, attaches the first tab and wires the tab bar to tabClick. tabClick
 * either scrolls the current fragment to the top or goes through switchTab, switchFragment and
 * select to hide or show fragments and restyle the icons. index holds the shown tab and drives the
 * status bar color. EventBus events refresh or switch tabs, pass new messages to the message tab
 * and toggle unread badges, while initData and userInstallation handle IM login, MsgService and
 * push registration.
 */
package com.bridavel.ui

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.leancloud.AVException
import cn.leancloud.AVInstallation
import cn.leancloud.AVObject
import cn.leancloud.callback.AVCallback
import cn.leancloud.hms.AVMixPushManager
import cn.leancloud.push.PushService

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.interfaces.OnLoginListener
import com.bridavel.service.MsgService
import com.bridavel.ui.circle.CircleFragment
import com.bridavel.ui.dynamic.DynamicFragment
import com.bridavel.ui.message.MessageFragment
import com.bridavel.ui.my.MyFragment
import com.bridavel.util.BaseObserver
import com.bridavel.util.IMUtils
import com.bridavel.util.NotificationUtil
import com.bridavel.util.ProgressDialogUtil
import com.bridavel.util.RouterUtil
import com.bridavel.util.StatusBarUtil
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.ImInitEvent
import zzw.library.bean.MessageEvent
import zzw.library.bean.ReleaseEvent
import zzw.library.bean.UnreadMessageEvent
import zzw.library.constant.VariableName
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil

class MainActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    override fun getLayoutId(): Int {
        EventBus.getDefault().register(this)
        return R.layout.activity_main
    }

    /**
     * Position of the tab whose fragment is currently shown; only select changes it, as its last
     * step.
     */
    var index = 0
    /**
     * Last tab requested through switchTab; tabClick compares the tapped tab with it to choose
     * between scrolling to the top and switching.
     */
    private var tabSelectedPosition = 0
    override fun initView() {
        showProgress()
        VariableName.nowUserId = PreferenceUtils.getString("userId")
        // The lists are filled only when they don't already hold four fragments; positions match,
        // so fragTag[i] is the tag under which frags[i] is added.
        if (frags.size != 4) {
            frags.clear()
            fragTag.clear()
            frags.add(circleFragment)
            frags.add(dynamicFragment)
            frags.add(messageFragment)
            frags.add(myFragment)
            fragTag.add("办公")
            fragTag.add("任务")
            fragTag.add("消息")
            fragTag.add("我的")
        }
        // Badge views for tabs 0 to 2; unreadMessageEvent picks one by messageType minus one, so
        // type 1 maps to tvNotification.
        tvCounts.add(tvNotification)
        tvCounts.add(tvNotification2)
        tvCounts.add(tvNotification3)

        // Removes any fragment already registered under a tab tag before the new first tab is
        // added, so R.id.fl holds only the fresh instance.
        clearFragment()
        val fg = supportFragmentManager
        var ft = fg.beginTransaction()
        // Only the first tab is attached here; switchFragment adds each other tab the first time
        // it is opened.
        ft.add(R.id.fl, frags.get(0), fragTag.get(0))
        ft.commit()

        llCircle.setOnClickListener {
            tabClick(0)
        }
        llDynamic.setOnClickListener {
            tabClick(1)
        }
        llMessage.setOnClickListener {
            tabClick(2)
        }
        llMy.setOnClickListener {
            tabClick(3)
        }

        regToWx()
        changeStatusColor()
        hideProgress()
        // Runs after the progress dialog is hidden; its results arrive asynchronously through
        // callbacks.
        userInstallation()
    }

    /**
     * Tapping the already selected tab scrolls its fragment to the top instead of switching. For
     * example, with tabSelectedPosition 2, tapping llMessage calls messageFragment.scrollToTop().
     */
    private fun tabClick(position: Int) {
        if (position == tabSelectedPosition) {
            when (tabSelectedPosition) {
                0 -> circleFragment.scrollToTop()
                1 -> dynamicFragment.scrollToTop()
                2 -> messageFragment.scrollToTop()
                3 -> myFragment.scrollToTop()
            }
        } else {
            switchTab(position)
        }
    }


    override fun onResume() {
        super.onResume()
        changeStatusColor()
    }

    /**
     * The IM login result decides the flow: failure clears the stored TOKEN and opens login, and
     * success posts a sticky ImInitEvent so subscribers that register later still receive it.
     */
    override fun initData() {
        IMUtils.login(object : OnLoginListener {
            override fun login(result: Boolean) {
                if (!result) {
                    PreferenceUtils.putString("TOKEN","")
                    RouterUtil.startLoginActivity(this@MainActivity)
                }else{
                    EventBus.getDefault().postSticky(ImInitEvent())
                }
            }
        })
        // The background notifier; onDestroy stops it with this activity.
        startService(Intent(this, MsgService::class.java))
    }

    /**
     * Registers with the WeChat SDK now and again whenever the filtered broadcast arrives; the
     * receiver reuses the same api instance it captured.
     */
    fun regToWx() {
        val APP_ID = "YOUR_WECHAT_APP_ID"
        //将app注册到微信
        val api = WXAPIFactory.createWXAPI(this, APP_ID, true)
        api.registerApp(APP_ID)
        //建议动态监听微信启动广播进行注册到微信
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // 将该app注册到微信
                api.registerApp(APP_ID)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    /**
     * Tab fragments in tab order; the four private vals below are these same instances, so
     * scrollToTop calls and the casts in the event handlers reach the fragments that are actually
     * attached.
     */
    var frags: MutableList<Fragment> = ArrayList()
    var fragTag: MutableList<String> = ArrayList()
    private val circleFragment = CircleFragment()
    private val dynamicFragment = DynamicFragment()
    private val messageFragment = MessageFragment()
    private val myFragment = MyFragment()
    var tvCounts: MutableList<TextView> = ArrayList()

    /**
     * Removes, in one transaction, every fragment found under one of the tab tags; if none is
     * found it commits an empty transaction.
     */
    fun clearFragment() {
        val fg = supportFragmentManager
        var ft = fg.beginTransaction()
        for (tag in fragTag) {
            var f = fg.findFragmentByTag(tag)
            if (f != null) {
                ft.remove(f)
            }

        }
        ft.commit()
    }

    /**
     * tabSelectedPosition is updated even when i equals index, and nothing else happens in that
     * case. select must run second because it sets index to i; if it ran first, switchFragment
     * would receive i as both from and to.
     */
    fun switchTab(i: Int) {
        tabSelectedPosition = i
        if (index != i) {
            switchFragment(index, i)
            select(index, i)
        }
    }

    /**
     * Hides the from fragment if it is attached, then shows the to fragment, or adds it from frags
     * on its first visit. commitAllowingStateLoss lets this run after state is saved, for example
     * from an event or onNewIntent, at the cost of this change possibly being lost on restore.
     */
    fun switchFragment(from: Int, to: Int) {
        val fg = supportFragmentManager
        var ft = fg.beginTransaction()
        var f = fg.findFragmentByTag(fragTag.get(from))
        if (f != null) {
            ft.hide(f)
        }
        f = fg.findFragmentByTag(fragTag[to])
        if (f != null) {
            ft.show(f)
        } else {
            ft.add(R.id.fl, frags.get(to), fragTag[to])
        }
        ft.commitAllowingStateLoss()
    }

    /**
     * Resets the icon and text color of the previous tab and highlights the new one; values
     * outside 0..3 leave the views unchanged.
     */
    fun select(from: Int, to: Int) {
        when (from) {
            0 -> {
                ivCircle.setImageResource(R.mipmap.circle_unselect)
                tvCircle.setTextColor(resources.getColor(R.color.tv_unselect))
            }
            1 -> {
                ivDynamic.setImageResource(R.mipmap.dynamic_unselect)
                tvDynamic.setTextColor(resources.getColor(R.color.tv_unselect))
            }
            2 -> {
                ivMessage.setImageResource(R.mipmap.message_unselect)
                tvMessage.setTextColor(resources.getColor(R.color.tv_unselect))
            }
            3 -> {
                ivMy.setImageResource(R.mipmap.my_unselect)
                tvMy.setTextColor(resources.getColor(R.color.tv_unselect))
            }
        }

        when (to) {
            0 -> {
                ivCircle.setImageResource(R.mipmap.circle_selected)
                tvCircle.setTextColor(resources.getColor(R.color.tv_selected))
            }
            1 -> {
                ivDynamic.setImageResource(R.mipmap.dynamic_selected)
                tvDynamic.setTextColor(resources.getColor(R.color.tv_selected))
            }
            2 -> {
                ivMessage.setImageResource(R.mipmap.message_selected)
                tvMessage.setTextColor(resources.getColor(R.color.tv_selected))
            }
            3 -> {
                ivMy.setImageResource(R.mipmap.my_selected)
                tvMy.setTextColor(resources.getColor(R.color.tv_selected))
            }
        }
        // changeStatusColor below reads index, so this assignment must come first.
        index = to
        changeStatusColor()
    }



    /**
     * Tab 0 gets the default_bg status bar color and every other tab gets white; it is called from
     * initView, onResume and select, so the color follows index.
     */
    fun changeStatusColor() {
        if (index == 0) {
            StatusBarUtil.setStatusBarColor(
                this@MainActivity,
                R.color.default_bg
            )
        } else {
            StatusBarUtil.setStatusBarColor(
                this@MainActivity,
                R.color.white
            )
        }
    }


    /**
     * Limits the permission request and the notification prompt to the first focus gain, when the
     * window is visible, instead of repeating them whenever focus returns.
     */
    var first = true
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (first) {
            first = false
            // Runtime permission requests exist from API 23 onward; 110 is the request code passed
            // with them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.ACCESS_NOTIFICATION_POLICY
                        , Manifest.permission.RECORD_AUDIO
                    ), 110
                )
            }

            // Shown only when notifications are disabled for the app. The positive button carries
            // the cancel label and only dismisses; the negative button carries the save label and
            // opens gotoSettingsPage.
            if (!NotificationUtil.isNotifyEnabled(this)) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.open_setting)
                builder.setMessage(R.string.open_setting_msg)
                    .setPositiveButton(R.string.cancel,
                        DialogInterface.OnClickListener { di, id -> di.dismiss() })
                    .setNegativeButton(R.string.save,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            gotoSettingsPage()
                        })
                builder.create()
                builder.show()
            }
        }
    }

    /**
     * Chooses the settings intent by API level, checked from the top. API 26 and up open app
     * details with NEW_TASK, and 21 to 25 open notification settings with package and uid extras.
     * 19 opens app details by package URI. Levels 9 to 18 and 20 open app details with NEW_TASK,
     * and 8 and below view the installed-app-details class by name.
     */
    private fun gotoSettingsPage() {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", packageName, null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$packageName")
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", packageName, null)
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName(
                    "com.android.settings",
                    "com.android.setting.InstalledAppDetails"
                )
                intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
            }
        }
        startActivity(intent)
    }

    /**
     * Opens the notification channel settings for this package on API 26 and up, and the app
     * details screen on earlier levels.
     */
    private fun getHangUpPermission() {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, 1)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        }
        startActivity(intent)
    }

    /**
     * Sticky, so a ReleaseEvent posted before this activity registers is still delivered once
     * getLayoutId registers it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun releaseEvent(releaseEvent: ReleaseEvent?) {
        if (releaseEvent != null) {
            Log.v("ReleaseEvent", "ReleaseEvent type:" + releaseEvent.type)
            if (releaseEvent != null && frags.size == 4) {
                // Type 0 refreshes the first tab in place, and type 1 switches to tab 1 and then
                // refreshes it; any other type is only logged.
                if (releaseEvent.type == 0) {
                    (frags.get(0) as CircleFragment).refresh()
                }
                if (releaseEvent.type == 1) {
                    Log.v("ReleaseEvent", "切换到动态界面")
                    switchTab(1)
                    (frags.get(1) as DynamicFragment).refresh()
                    Log.v("ReleaseEvent", "刷新完毕")
                }
            }
        }
    }

    var TAG = "MainActivity"
    /**
     * 新消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(messageEvent: MessageEvent?) {
        // Each non-null new message goes to the message tab's fragment, whether or not that tab is
        // visible.
        Log.v(TAG, "messageEvent")
        if (messageEvent == null) {
            return
        }
        if (frags.size == 4) {
            (frags.get(2) as MessageFragment).receiveNewMessage(messageEvent)
        }
        // The badge and the notification are MsgService's (started in initData).
    }

    /**
     * Not sticky, so EventBus drops counts posted while this activity is not registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun unreadMessageEvent(unreadMessageEvent: UnreadMessageEvent?) {
        if (unreadMessageEvent == null) {
            return
        }
        // A count of -1 or any positive count shows the badge, while 0 or another negative hides
        // it. For example, messageType 2 with count 5 makes tvNotification2 visible.
        tvCounts.get(unreadMessageEvent.messageType - 1)
            .setVisibility(
                if (unreadMessageEvent.messageCount == -1 || unreadMessageEvent.messageCount > 0)
                    View.VISIBLE
                else
                    View.GONE
            )
    }


    /**
     * Pairs with the register call in getLayoutId and the startService call in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        stopService(Intent(this, MsgService::class.java))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The conversationId extra comes from the intent built in MsgService.sendNotification. The
        // target is set before switching tabs. When the message tab is already shown, switchTab does
        // nothing for it, so findTarget is called directly.
        if (intent != null && intent.hasExtra("conversationId")) {
            var conversationId = intent.getStringExtra("conversationId")
            conversationId?.let {
                if (index != 2) {
                    (frags.get(2) as MessageFragment).setTargetConversationId(it)
                    switchTab(2)
                } else {
                    (frags.get(2) as MessageFragment).setTargetConversationId(it)
                    (frags.get(2) as MessageFragment).findTarget()
                }
            }
        }
    }

    /**
     * Saves the current LeanCloud installation. Only on success is its installationId sent to the
     * backend, and push is subscribed on the channel named by the current user id, with
     * notifications opening MainActivity. HMS push is connected regardless of that result.
     */
    private fun userInstallation() {
        //        初始化推送服务
        AVInstallation.getCurrentInstallation().saveInBackground()
            .subscribe(object : Observer<AVObject> {
                override fun onNext(avObject: AVObject) {
                    // 关联  installationId 到用户表等操作……
                    Log.v(TAG, "推送初始化成功")
                    val installationId = AVInstallation.getCurrentInstallation().installationId
                    Log.v(TAG, "installationId $installationId")
                    val json = JSONObject()
                    json.put("id", installationId)
                    App.app().bpService.userInstallation(json)
                        .compose(RxUtil.io2main())
                        .subscribe(object : BaseObserver<String>(this@MainActivity.disposable) {
                            override fun onError(e: Throwable) {
                                Log.v("appdev",e.message+"")
                            }
                            override fun onComplete() {
                            }

                            override fun onNext(response: String) {
                            }
                        })
                    PushService.setDefaultPushCallback(
                        this@MainActivity,
                        MainActivity::class.java
                    )
                    // The channel is VariableName.nowUserId, which initView reads from preferences
                    // before calling this method.
                    PushService.subscribe(
                        this@MainActivity,
                        VariableName.nowUserId,
                        MainActivity::class.java
                    )

                }

                override fun onError(throwable: Throwable) {
                    Log.v(TAG, "推送初始化失败")
                }

                override fun onComplete() {}
                override fun onSubscribe(disposable: Disposable) {}
            })
        val androidId = Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID)
        //        华为推送

        AVMixPushManager.connectHMS(this)
        // The HMS result is only logged, and a failure does not affect the LeanCloud registration
        // above.
        AVMixPushManager.turnOnHMSPush(this, object : AVCallback<Void?>() {

            override fun internalDone0(o: Void?, e: AVException?) {
                if (null != e) {
                    Log.e("pushdev", "failed to turn on HMS Push, cause: " + e.message)
                } else {
                    Log.e("pushdev", "succeed to turn on HMS Push.")
                }
            }
        })
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    private fun hideProgress() {
        ProgressDialogUtil.hideProgressDialog()
    }

    /**
     * initView calls this first and hideProgress last, so the dialog covers the synchronous setup
     * only.
     */
    private fun showProgress() {
        ProgressDialogUtil.showProgressDialog(this)
    }

    /**
     * Back sends the whole task to the background instead of finishing, so this activity, its
     * fragments, MsgService and the EventBus registration stay alive; other keys get default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                moveTaskToBack(true);
                return true;
            }
            else -> super.onKeyDown(keyCode, event);
        }
    }
}
