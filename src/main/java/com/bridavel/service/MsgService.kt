/*
 * Turns message events from EventBus into system notifications and a launcher badge count. The
 * service subscribes in onCreate and unsubscribes in onDestroy. messageEvent runs on the main
 * thread and reduces each message to display text. It posts that text and the conversation id in a
 * Bundle to handler. handleMessage increments the shared badge count, applies it to the app icon
 * and calls sendNotification, which builds a notification that opens MainActivity with the
 * conversation id. Once onDestroy nulls handler, new events are dropped.
 */
package com.bridavel.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import cn.leancloud.im.v2.messages.AVIMImageMessage
import cn.leancloud.im.v2.messages.AVIMTextMessage
import com.bridavel.R
import com.bridavel.ui.MainActivity
import me.leolin.shortcutbadger.ShortcutBadger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zzw.library.App
import zzw.library.bean.MessageEvent
import zzw.library.constant.VariableName

class MsgService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        // Returning null means the service can only be started, not bound.
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Paired with unregister in onDestroy so the subscription lasts exactly as long as the
        // service.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        EventBus.getDefault().unregister(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.v("SignalrService", "onStartCommand")
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        var notification: Notification
        // Notification channels exist from API 26; below that the compat builder does not use the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel("my_channel_011", "我是渠道名字1", NotificationManager.IMPORTANCE_LOW)
            // Running this on every start is harmless because creating an existing channel again
            // keeps that channel.
            notificationManager.createNotificationChannel(channel)
            notification = Notification.Builder(this, "my_channel_011")
                .setContentTitle("半亩")
                .setContentText("app正在运行")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build()
        } else {
            notification = NotificationCompat.Builder(this, "my_channel_011")
                .setContentTitle("半亩")
                .setContentText("app正在运行")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .build()
        }
        val notificationIntent = Intent()
        notificationIntent.setClass(this, MainActivity::class.java)
        notification.contentIntent = PendingIntent.getActivity(
            this,
            App.getNotificationIdPosition(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Uses the base Service's return value for how the system restarts the service.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * The no-argument Handler binds to the creating thread's looper, which for a service is the
     * main thread.
     */
    var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg?.data != null) {
                // badgeCount is global state in VariableName, and each message adds one; at 2 it
                // becomes 3 and the launcher badge shows 3.
                VariableName.badgeCount++
                ShortcutBadger.applyCount(App.instance, VariableName.badgeCount)
                // messageEvent always puts a non-null "data" string, so the non-null assertion
                // holds for messages posted from there.
                sendNotification(msg.data.getString("data")!!, msg.data.getString("conversationId"))
            }
        }
    }

    /**
     * 接收到消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(messageEvent: MessageEvent?) {
        if (messageEvent == null) return
        // After onDestroy the handler is null, so events that arrive late create no notification.
        if (handler != null) {
            // Message types other than text and image keep this empty string, which
            // sendNotification replaces with default text.
            var message = ""
            if (messageEvent.message is AVIMTextMessage) {
                message = (messageEvent.message as AVIMTextMessage).text
            } else if (messageEvent.message is AVIMImageMessage) {
                message = "图片"
            }
            // obtainMessage takes a Message from the shared pool instead of allocating one.
            val msg: Message = handler!!.obtainMessage()
            val bundle = Bundle()
            bundle.putString("data", message)
            bundle.putString("conversationId", messageEvent.message.conversationId)
            msg.data = bundle
            handler!!.sendMessage(msg)
        }
    }

    /**
     * 发送通知，有消息提示
     */
    private fun sendNotification(message: String?, conversationId: String?) {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val title = "新消息"
        val maxLength = title.length
        // A null or empty message falls back to fixed text, so a message of another type still
        // shows something.
        var msgContent = if (message != null && message.length != 0) {
            message
        } else "您有一条新消息"
        val intent = Intent()
        intent.setClass(this@MsgService, MainActivity::class.java) //设置跳转到的页面
        // MainActivity.onNewIntent opens the message tab at this conversation.
        intent.putExtra("conversationId", conversationId)
        // With FLAG_UPDATE_CURRENT, a PendingIntent matching an existing one takes this intent's
        // new conversationId extra.
        val contentIntent = PendingIntent.getActivity(
            this@MsgService,
            App.getNotificationIdPosition(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        var notification: Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val remoteView = RemoteViews(
                packageName,
                R.layout.layout_basepickerview
            )
            remoteView.setTextViewText(R.id.tv, msgContent)
            val channel =
                NotificationChannel("my_channel_01", "我是渠道名字", NotificationManager.IMPORTANCE_LOW)
            notificationManager?.createNotificationChannel(channel)
            notification = Notification.Builder(this@MsgService, "my_channel_01")
                .setContentTitle(title)
                .setContentText(msgContent)
                .setTicker(msgContent)
                .setFullScreenIntent(contentIntent, true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build()
        } else {
            notification = NotificationCompat.Builder(this@MsgService, "my_channel_01")
                .setContentTitle(title)
                .setContentText(msgContent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .build()
        }
        notification.contentIntent = contentIntent
        // Assigning rather than or-ing leaves only auto-cancel, which clears the ongoing flag from
        // the pre-O builder so a tap removes the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL
        // Requests the default sound, vibration and lights.
        notification.defaults = Notification.DEFAULT_ALL
        // Whether this notification replaces or stacks with earlier ones depends on the id
        // returned here.
        notificationManager.notify(App.getNotificationIdPosition(), notification)
    }

}
