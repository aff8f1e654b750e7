/*
 * Shows the current user's locally stored push messages in a swipeable list, with an empty state
 * for guests or when no messages exist. loadData re-reads the store on every onResume and whenever
 * a new-message event arrives. Events are received only while the activity is registered with
 * EventBus, between onStart and onStop. Swiping an item and tapping its only menu button deletes
 * the message from the adapter list and the store and cancels its system notification. Tapping an
 * item opens the message, marks it read in both places and also cancels the notification; the
 * listeners index the adapter's listData by position.
 */
package com.drabera.cantonsuntec.ui.activity.message

import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.baoyz.swipemenulistview.SwipeMenu
import com.baoyz.swipemenulistview.SwipeMenuCreator
import com.baoyz.swipemenulistview.SwipeMenuItem
import com.baoyz.swipemenulistview.SwipeMenuListView
import com.drabera.cantonsuntec.R
import com.drabera.cantonsuntec.event.CommonEvent
import com.drabera.cantonsuntec.manager.ConstantManager
import com.drabera.kotlin.activity.TXKotlinActivity
import com.drabera.kotlin.view.progress.ProgressLayout
import com.drabera.taurusxicommon.adapter.SimpleTXAdapter
import com.drabera.taurusxicommon.keyValueModel.PushModel
import com.drabera.taurusxicommon.keyValueModel.utils.PushDbManager
import com.drabera.taurusxicommon.utils.DisplayUtil
import de.greenrobot.event.EventBus
import kotlin.properties.Delegates
import org.jetbrains.anko.ctx

class MessageActivity : TXKotlinActivity() {
    override val layoutResource: Int = R.layout.activity_message

    /**
     * Assigned in initListView; reading it before that throws, so loadData and the listeners
     * depend on initListView having run.
     */
    var adapter: MessageAdapter by Delegates.notNull()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        (findViewById(R.id.progressLayout) as ProgressLayout).showLoading()
        initListView()
    }

    fun loadData() {
        // Guests skip the store query entirely and get the same empty state as a user with no
        // messages.
        if (!ConstantManager.isGuest()) {
            val data = PushDbManager.getInstance().getAllMessageByUserId(ConstantManager.getUserName())
            if (data.size > 0) {
                adapter.setCount(data)
                (findViewById(R.id.progressLayout) as ProgressLayout).showContent()
            } else {
                (findViewById(R.id.progressLayout) as ProgressLayout).showEmptyForParent("暂无消息记录")
            }
        } else {
            (findViewById(R.id.progressLayout) as ProgressLayout).showEmptyForParent("暂无消息记录")
        }
    }

    /**
     * The EventBus naming convention delivers this on the main thread, which loadData needs
     * because it touches views; other event types are ignored.
     */
    fun onEventMainThread(event: CommonEvent) {
        if (CommonEvent.TYPE_HOME_NEW_MSG == event.eventType) {
            loadData()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration covers only the visible span; the loadData in onResume picks up messages
        // that arrived while stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    override fun onResume() {
        super.onResume()

        loadData()
    }

    fun initListView() {
        adapter = MessageAdapter(this)
        (findViewById(R.id.messageListView) as SwipeMenuListView).adapter = adapter
        val creator = object : SwipeMenuCreator {
            override fun create(menu: SwipeMenu) {
                val deleteItem = SwipeMenuItem(ctx)
                deleteItem.background = ColorDrawable(resources.getColor(R.color.c26))
                // Converts 60 dp to pixels so the delete button keeps the same physical width on
                // any screen density.
                deleteItem.width = DisplayUtil.dp2px(ctx, 60f).toInt()
                deleteItem.setIcon(R.mipmap.trash)
                menu.addMenuItem(deleteItem)
            }
        }
        (findViewById(R.id.messageListView) as SwipeMenuListView).setMenuCreator(creator)
        (findViewById(R.id.messageListView) as SwipeMenuListView).setOnMenuItemClickListener(object : SwipeMenuListView.OnMenuItemClickListener {
            override fun onMenuItemClick(position: Int, swipeMenu: SwipeMenu, index: Int): Boolean {
                // Index 0 is the delete item, the only one the creator adds.
                if (index == 0) {
                    // The item is removed from memory and the list redrawn before the store
                    // delete; once the list is empty, the empty state replaces it.
                    val model = adapter.listData.get(position)
                    adapter.listData.remove(model)
                    adapter.notifyDataSetChanged()
                    PushDbManager.getInstance().deletePushModel(model)
                    clearNotification(model.notificationId)
                    if (adapter.listData.size == 0) {
                        (findViewById(R.id.progressLayout) as ProgressLayout).showEmptyForParent("暂无消息记录")
                    }

                }
                return true
            }

        })
        (findViewById(R.id.messageListView) as SwipeMenuListView).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val data = adapter.listData.get(position)
                ConstantManager.openPushMessagePage(ctx, data)
                // "1" marks the message read, and onBindViewHolder shows the dot only for "0", so
                // the dot goes away on redraw. The stored flag keeps it gone after the next
                // loadData.
                data.isRead = "1"
                adapter.notifyDataSetChanged()
                PushDbManager.getInstance().updatePushModel(data)
                clearNotification(data.notificationId)

            }
        })
    }

    fun clearNotification(notificationId: String) {
        // The id is kept as a string and parsed to the integer that NotificationManager.cancel
        // takes; for example, "12" cancels notification 12. An empty id means there is nothing to
        // cancel.
        if (!TextUtils.isEmpty(notificationId)) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId.toInt());
        }
    }


    /**
     * Binds each PushModel's title and content into item_message rows, using the views held by
     * MessageHolder.
     */
    class MessageAdapter(context: Context) : SimpleTXAdapter<PushModel, MessageHolder>(context) {

        override fun getItemLayout(): Int {
            return R.layout.item_message
        }

        override fun onCreateViewHolder(convertView: View): MessageHolder? {
            return MessageHolder(convertView);
        }

        override fun onBindViewHolder(vh: MessageHolder, position: Int) {
            val data = listData.get(position)
            vh.messageTitle.text = data.title
            vh.messageDesc.text = data.content
            // Only the exact string "0" counts as unread; any other value, null included, hides
            // the dot.
            if ("0" == data.isRead) {
                vh.messageStatus.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows lay
                // out the same.
                vh.messageStatus.visibility = View.INVISIBLE
            }
        }

    }

    /**
     * Looks up the row's three views once when the holder is created, so binding only sets their
     * contents.
     */
    class MessageHolder(view: View) {
        val messageTitle: TextView = view.findViewById(R.id.messageTitle)
        val messageDesc: TextView = view.findViewById(R.id.messageDesc)
        val messageStatus: View = view.findViewById(R.id.messageStatus)
    }
}
