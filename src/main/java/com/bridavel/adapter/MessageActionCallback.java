/*
 * Drives a contextual ActionMode for one chat message. Creation inflates the text menu for an
 * AVIMTextMessage and the other menu otherwise, and preparation drops items whose ids are not
 * copy, forward, withdraw or delete. A click either copies the TextView's selection through the
 * adapter's getSelectText or hands the item id, message and stored position to the adapter's
 * listener. Every click ends the mode.
 */
package com.bridavel.adapter;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import cn.leancloud.im.v2.messages.AVIMTextMessage;

import com.bridavel.R;

import zzw.library.bean.ChatBean;

/**
 * This is an implementation of Callback that will inflate an
 * Action Mode context menu with the appropriate items and delegate
 * clicks to an interface.
 */
class MessageActionCallback implements ActionMode.Callback {

    final ChatAdapter adapter;
    final ChatBean chatBean;
    final TextView tv;
    /**
     * Captured at construction and not refreshed if the list changes while the mode is open.
     */
    final int position;

    MessageActionCallback(ChatAdapter adapter, ChatBean chatBean, TextView tv, int itemPosition) {
        this.adapter = adapter;
        this.chatBean = chatBean;
        this.tv = tv;
        this.position = itemPosition;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        if (chatBean.message instanceof AVIMTextMessage) {
            menuInflater.inflate(R.menu.menu_chat_text, menu);
        } else {
            menuInflater.inflate(R.menu.menu_chat_other, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (menu != null && menu.size() > 0) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                if (menuItem.getItemId() != R.id.menu_copy && menuItem.getItemId() != R.id.menu_forward && menuItem.getItemId() != R.id.menu_withdraw && menuItem.getItemId() != R.id.menu_delete) {
                    menu.removeItem(menuItem.getItemId());
                }
            }
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.menu_copy) {
            //复制操作
            adapter.getSelectText(ChatAdapter.SelectMode.COPY, tv);
        } else {
            // A missing listener is checked here, and the click is then dropped.
            if (adapter.onMessageLongPressListener != null) {
                adapter.onMessageLongPressListener.onLongPress(item.getItemId(), chatBean, position);
            }
        }
        // Closing the mode after any item runs onDestroyActionMode and removes the menu.
        mode.finish();
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
