/*
 * Shows three tabbed, swipe-refreshable task lists and lets the user accept a listed task with a
 * password. onCreate builds the tabs through ListActivityUtils into four parallel lists indexed by
 * tab id. Each header click goes to requestTask, which starts at most one Retrofit call per
 * request type and keeps it in a field. Results arrive in responseRequestSuccess and
 * responseRequestFail, which find the matching field by reference and clear it. On success the
 * rows go to setupData, which builds or extends the tab's adapter; on failure the page counter is
 * rolled back. Item clicks in tab 1 and an ErrorNoRealAuth response both open showPasswordDialog,
 * in mode 0 or 1.
 */
package com.mf.col.activities.task

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import butterknife.ButterKnife
import com.mf.baseUI.activities.BaseActivity
import com.mf.baseUI.adapter.BaseListAdapter
import com.mf.col.MyApplication
import com.mf.col.R
import com.mf.col.util.ConfigUtil
import com.mf.myapplication.activities.util.ListActivityUtils
import com.mf.myapplication.holder.TaskHistoryItemHolder
import com.mf.myapplication.holder.TaskMyItemHolder
import com.mf.myapplication.holder.TaskVolumeItemHolder
import com.mf.protocol.ResponseBase
import com.mf.protocol.task.ClubMiniVoList
import com.mf.protocol.task.HistoryTask
import com.mf.protocol.task.MyTaskData
import com.mf.utils.LogUtils
import com.mf.utils.VerificationUtil
import com.mf.view.EmptyRecyclerView
import retrofit2.Call
import retrofit2.Response

/**
 * Tab ids 0, 1 and 2 come from the order of the appendTab calls in onCreate, and the list fields
 * and setupData rely on that order.
 */
class TaskMainActivity :BaseActivity<ResponseBase<*>>(){

    /**
     * Holds the pending call for each request type, or null when none is in flight. requestTask
     * will not start a second call while one is set, and the response handlers compare against it
     * with === before clearing it.
     */
    var mMyTaskCall: Call<ResponseBase<MyTaskData>>? = null
    var mExchangeCall: Call<ResponseBase<ArrayList<ClubMiniVoList>>>? = null
    /**
     * This is the accept request sent from the password dialog in mode 0. When it succeeds, the
     * tab 0 header count goes up by one.
     */
    var mExchangeActionCall: Call<ResponseBase<String>>? = null
    var mHistoryCall: Call<ResponseBase<HistoryTask>>? = null

    /**
     * Holds the last page requested for tabs 0 and 2. requestTask resets it to 0 on a fresh load
     * and pre-increments it, so a fresh load asks for page 1 and each append asks for the next
     * page. A failure decrements it so the retry asks for the same page again: if page 3 fails,
     * the counter goes back to 2 and the next append asks for 3.
     */
    var mMyTaskPageCount = 0
    var mHistoryPageCount = 0
    /**
     * Set by requestTask and read when the response arrives, this tells setupData whether to
     * append to the existing adapter or replace it.
     */
    var mMyTaskIsAdd = false
    var mExchangeIsAdd = false
    var mHistoryIsAdd = false

    /**
     * Index of the selected tab into the parallel lists. onLoadingFailed, the progress overrides
     * and the load-more listener all act on this tab.
     */
    var mCurrentTabId = 0
    val TAG = "TaskMainActivity"
    /**
     * Only formatted into tab 0's first title in onCreate.
     */
    var mTaskCount = 0
    /**
     * Header view of the selected tab, as returned by switchTab. onClick looks up its index to
     * tell switchTab which tab to deselect.
     */
    var mCurrentTabHeader: View? = null
    /**
     * Filled in step by step by appendTab, so position i in each of these lists belongs to tab i.
     */
    val mTabHeaderList = ArrayList<TextView>()
    val mTabRecycleViews = ArrayList<EmptyRecyclerView>()
    val mTabContentLayouts = ArrayList<ViewGroup>()
    /**
     * Action text on tab 0's content. Clicking it is routed to tab 1's header.
     */
    lateinit var  mTabOneSubmitView:TextView

    /**
     * Created lazily by initGetBackDialog and reused until its left button sets it back to null.
     */
    var mTaskInfoDialog: Dialog? = null
    var mPasswordDialog: Dialog? = null
    /**
     * Number shown in tab 0's header. setupData sets it to the row count, and a successful accept
     * adds one. showPasswordDialog has a parameter with the same name that hides this field.
     */
    var tag: Int = 0

    /**
     * Per-tab adapters. Entries may be null until setupData replaces them, which is why readers
     * check for null.
     */
    var mTabAdapters = ArrayList<BaseListAdapter<*>?>()
    /**
     * Order matters here: the three appendTab calls must run before anything indexes the lists,
     * and the final onClick on header 0 is what starts the first load of tab 0.
     */
    override protected  fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.task_main_activity)
        setupTitleBase()
        ButterKnife.bind(this@TaskMainActivity)
        setTitle(R.string.main_task)

        // This uses mTaskCount, which is 0 at this point, so the header starts at 0 until
        // setupData or an accept rewrites it.
        var tabTitle = String.format(getString(R.string.task_my_task), mTaskCount)
        ListActivityUtils.appendTab(this,layoutInflater, tabTitle
                , findViewById<ViewGroup>(R.id.tab_header_root)
                , findViewById<ViewGroup>(R.id.tab_content_root)
                , this
                , mTabHeaderList
                , mTabContentLayouts
                , mTabRecycleViews
                , mTabAdapters)
        // Tab 0's content gets its empty-list text and its action view. get(0) works only because
        // the appendTab above has already added that tab.
        ListActivityUtils.setTabContentEmptyText(this,mTabContentLayouts.get(0),
                R.id.tab_empty_text,R.string.task_no_volume)
        mTabOneSubmitView =  ListActivityUtils.setTabActionText(
                mTabContentLayouts.get(0),
                R.id.submit_text,
                R.string.task_exchange_volume)
        mTabOneSubmitView.setOnClickListener(this)

        ListActivityUtils.appendTab(this, layoutInflater, getString(R.string.task_volume), findViewById<ViewGroup>(R.id.tab_header_root), findViewById<ViewGroup>(R.id.tab_content_root), this, mTabHeaderList, mTabContentLayouts, mTabRecycleViews, mTabAdapters)

        ListActivityUtils.appendTab(this, layoutInflater, getString(R.string.task_history), findViewById<ViewGroup>(R.id.tab_header_root), findViewById<ViewGroup>(R.id.tab_content_root), this, mTabHeaderList, mTabContentLayouts, mTabRecycleViews, mTabAdapters)

        // Passing 0 as both the new and the last index selects tab 0. The click below then reuses
        // it as the previous tab.
        mCurrentTabId=0
        mCurrentTabHeader = ListActivityUtils.switchTab(mCurrentTabId
                , 0, mTabHeaderList, mTabContentLayouts)
        // Going through the header click path means the first request is started by requestTask(0,
        // false).
        this.onClick(mTabHeaderList[0])
    }

    /**
     * A header click switches to that tab and reloads it from page 1, even when the tab is already
     * selected. requestTask ignores the click if that tab's call is still pending. The loop
     * returns after the first match, so the submit check below only runs for other views.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        for (i in 0..mTabHeaderList.size - 1) {
            if (view == mTabHeaderList[i]) {
                val lastIndex = mTabHeaderList.indexOf(mCurrentTabHeader)
                mCurrentTabId = i
                mCurrentTabHeader = ListActivityUtils.switchTab(mCurrentTabId, lastIndex, mTabHeaderList, mTabContentLayouts)
                requestTask(mCurrentTabId, false)
                return
            }
        }
        // The tab 0 action behaves like a click on tab 1's header, so it switches tabs and loads
        // that list.
        if (view==mTabOneSubmitView){
            this.onClick(mTabHeaderList[1])
            return
        }

    }

    /**
     * Each branch nulls its field first, so requestTask can start a new call of that type later.
     */
    override fun responseRequestSuccess(call: Call<ResponseBase<*>>, response: Response<ResponseBase<*>>) {
        var haveMore = false
        if (mMyTaskCall === call) {
            mMyTaskCall = null
            var result = response.body()
            if (result != null && result.data != null) {
                // Tab 0 is paged with pull-down enabled, and the result's haveMore decides whether
                // further pages are offered.
                setupData(0, mMyTaskIsAdd, (result.data as MyTaskData).getClubMiniVoList(), (result.data as MyTaskData).haveMore(), true)
            } else {
                // With no body or data, the existing rows stay and the adapter stops offering
                // more.
                val adapter = mTabAdapters.get(0)
                adapter?.changeMoreStatus(BaseListAdapter.NO_LOAD_MORE)
            }
            // Stops the pull-down spinner whether or not any rows arrived.
            val recyclerView = mTabRecycleViews.get(0)
            if (recyclerView?.parent is SwipeRefreshLayout) {
                (recyclerView?.parent as SwipeRefreshLayout).isRefreshing = false
            }
        }
        if (mExchangeCall === call) {
            mExchangeCall = null
            val result = response.body()
            if (result != null && result.data != null) {
                LogUtils.d(TAG, (result.data as ArrayList<*>).toString())
                // The accept list has no paging, so haveMore is passed as false here, with
                // pull-down enabled.
                setupData(1, mExchangeIsAdd, result.data as ArrayList<*>, false, true)
            }
        }
        if (mHistoryCall === call) {
            mHistoryCall = null
            val result = response.body()
            if (result != null && result.data != null) {
                val historyList = (result.data as HistoryTask).getClubMiniVoList()
                haveMore = (result.data as HistoryTask).haveMore()
                // History is passed havePullDown false, unlike tabs 0 and 1.
                setupData(2, mHistoryIsAdd, historyList, haveMore, false)
            } else {
                val adapter = mTabAdapters.get(2)
                adapter?.changeMoreStatus(BaseListAdapter.NO_LOAD_MORE)
            }
            val recyclerView = mTabRecycleViews.get(2)
            if (recyclerView?.parent is SwipeRefreshLayout) {
                (recyclerView?.parent as SwipeRefreshLayout).setRefreshing(false)
            }

        }
        if (mExchangeActionCall === call) {
            mExchangeActionCall = null
            val result = response.body()
            // The toast and the count change happen only when the server sends a non-empty
            // message. The flag then tells whether the accept succeeded.
            if (result != null && !TextUtils.isEmpty(result.message)) {
                Toast.makeText(this,result.message,Toast.LENGTH_SHORT).show()
                val flag = result.flag
                if(flag){
                    // Adds one to the tab 0 header count, so 20 becomes 21, but only if tab 0
                    // already has an adapter. The list itself is not reloaded.
                    runOnUiThread(Runnable {
                        var  adapter = mTabAdapters.get(0)
                        if(adapter!=null) {
                            var tabTitle = String.format(getString(R.string.task_my_task), ++tag)
                            var txView = mTabHeaderList.get(0) as TextView
                            txView.text = tabTitle
                        }
                    })
                }
            }
        }
    }

    /**
     * After the base handling, a failed response with code ErrorNoRealAuth opens the password
     * dialog in mode 1. The server message is passed as its text in place of a task id.
     */
    override fun onResponse(call: Call<ResponseBase<*>>?, response: Response<ResponseBase<*>>?) {
        super.onResponse(call,response)
        if (response?.body() is ResponseBase<*>
                && !response.body()!!.flag && response.body()!!.code != null) {
            if (response.body()!!.code == "ErrorNoRealAuth") {
                val text: String = response.body()!!.message
                showPasswordDialog(text, 1)
            }
        }
    }

    /**
     * Acts on the currently selected tab, not on the tab whose call failed. It stops that tab's
     * spinner and turns off load-more.
     */
    fun onLoadingFailed() {
        val recyclerView = mTabRecycleViews.get(mCurrentTabId)
        if (recyclerView?.parent is SwipeRefreshLayout) {
            (recyclerView?.parent as SwipeRefreshLayout).setRefreshing(false)
        }
        val adapter = mTabAdapters.get(mCurrentTabId)
        adapter?.changeMoreStatus(BaseListAdapter.NO_LOAD_MORE)
    }

    /**
     * Clears the matching field so that type can be requested again. For the paged tabs it also
     * undoes the page increment made in requestTask.
     */
    override fun responseRequestFail(call: Call<ResponseBase<*>>?, error: Int) {
        super.responseRequestFail(call,error)
        if (mMyTaskCall === call) {
            mMyTaskCall = null
            mMyTaskPageCount--
            onLoadingFailed()
        }
        if (mExchangeCall === call) {
            mExchangeCall = null
            onLoadingFailed()
        }
        if (mHistoryCall === call) {
            mHistoryCall = null
            mHistoryPageCount--
            onLoadingFailed()
        }
        // A failed accept only frees the field, so the dialog's confirm can send again.
        if (mExchangeActionCall === call) {
            mExchangeActionCall = null

        }
    }

    /**
     * Replaces the base progress dialog with the tab's pull-down spinner and hides the empty view.
     * Tab 2 skips this when its adapter already has items. It assumes the list's parent is a
     * SwipeRefreshLayout, and the cast throws otherwise.
     */
    override fun showProgressDialog() {

        if (mCurrentTabId != 2) {
            mTabContentLayouts.get(mCurrentTabId).findViewById<View>(R.id.tab_empty_layout).visibility = View.GONE
            (mTabRecycleViews.get(mCurrentTabId).parent as SwipeRefreshLayout).setRefreshing(true)
        } else {
            val adapter = mTabAdapters.get(mCurrentTabId)
            if (adapter != null && adapter.itemCount != 0) {
                return
            }
            mTabContentLayouts.get(mCurrentTabId).findViewById<View>(R.id.tab_empty_layout).visibility = View.GONE
            (mTabRecycleViews.get(mCurrentTabId).parent as SwipeRefreshLayout).setRefreshing(true)
        }
    }

    /**
     * Hides the empty layout as well as stopping the spinner, and acts only on the selected tab.
     */
    override fun hideProgressDialog() {
        mTabContentLayouts.get(mCurrentTabId).findViewById<View>(R.id.tab_empty_layout).visibility = View.GONE
        (mTabRecycleViews.get(mCurrentTabId).parent as SwipeRefreshLayout).setRefreshing(false)

    }

    /**
     * Returns true when a call was enqueued. It returns false when that type already has a call
     * pending or typeId is not 0, 1 or 2; a branch with a pending call falls out of the when to
     * the final return.
     */
    fun requestTask(typeId: Int, isAppend: Boolean): Boolean {
        when (typeId) {
            0 ->
                if (mMyTaskCall == null) {
                    if (!isAppend) {
                        // A fresh load resets the counter to 0, so the pre-increment below asks
                        // for page 1 with 20 rows per page. An append asks for the page after the
                        // last one requested.
                        mMyTaskPageCount = 0
                    }
                    mMyTaskIsAdd = isAppend
                    mMyTaskCall = netEngine.getMyTask("getMyMission", ++mMyTaskPageCount, 20)
                    enqueueNetRequest(mMyTaskCall)
                    return true
                }
            1 ->
                if (mExchangeCall == null) {
                    // The accept list is fetched whole, with no page number.
                    mExchangeIsAdd = isAppend
                    mExchangeCall = netEngine.getExchangeTask("getMissionList")
                    enqueueNetRequest(mExchangeCall)
                    return true
                }
            2 -> if (mHistoryCall == null) {
                if (!isAppend) {
                    mHistoryPageCount = 0
                }
                mHistoryIsAdd = isAppend
                mHistoryCall = netEngine.getHistoryTask("getMyHistoryMission",  ++mHistoryPageCount, 20)
                enqueueNetRequest(mHistoryCall)
                return true
            }
        }
        return false
    }

    /**
     * When isAppend is false, this builds a new adapter and replaces the tab's entry. When it is
     * true, it adds dataList to the existing adapter's data. The tab 0 header then shows the total
     * row count. For example, 20 rows followed by 5 more shows 25.
     */
    fun setupData(tabId: Int,
                  isAppend: Boolean,
                  dataList: ArrayList<*>?,
                  haveMore: Boolean,
                  havePullDown: Boolean) {
        // Row count written to tab 0's header. It stays 0 if the append path finds no adapter.
        var taskCountTemp = 0
        val adapterTemp: BaseListAdapter<*>?
        when (tabId) {
            // Any other tabId leaves everything untouched.
            0, 1, 2 -> {
                if (!isAppend) {
                    var onItemClickListener: BaseListAdapter.OnItemClickListener? = null
                    // Only tab 1 rows are clickable. A click opens the password dialog in mode 0
                    // with the row's missionID.
                    if (tabId == 1) {
                        onItemClickListener = object : BaseListAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                // Indexes into dataList as it was passed for this setup, not into
                                // the adapter's current data list.
                                if (dataList != null) {
                                    val item = dataList.get(position) as ClubMiniVoList
                                    this@TaskMainActivity.showPasswordDialog(item.missionID.toString(), 0)
                                }
                            }
                        }
                    }
                    //create new adapter
                    val viewId = if (tabId == 0) R.layout.my_task_item
                    else
                        if (tabId == 1) R.layout.task_volume_item
                        else R.layout.task_history_item
                    // The holder class is chosen by the same tab test as the layout above.
                    val holderClassId = if (tabId == 0) TaskMyItemHolder::class.java
                    else
                        if (tabId == 1) TaskVolumeItemHolder::class.java
                        else TaskHistoryItemHolder::class.java
                    adapterTemp = ListActivityUtils.createAdapter(null,
                            null,
                            dataList as ArrayList<Any>?,
                            mTabRecycleViews.get(tabId),
                            mTabContentLayouts.get(tabId),
                            onItemClickListener,
                            viewId,
                            holderClassId)
                    // Replaces rather than adds, so the adapter list keeps one entry per tab.
                    mTabAdapters.set(tabId, adapterTemp)


                    // Pull-down reloads tabs 0 and 2 from page 1. On tab 1 it only stops the
                    // spinner.
                    val refreshListener = object : SwipeRefreshLayout.OnRefreshListener {
                        override fun onRefresh() {
                            if (tabId != 1) {
                                this@TaskMainActivity.requestTask(tabId, false)
                            } else {
                                (mTabRecycleViews.get(tabId)
                                        .parent as SwipeRefreshLayout).isRefreshing = false
                            }//no refresh
                        }
                    }

                    // This is the load-more trigger. When scrolling stops with the last adapter
                    // position visible, it marks the adapter as loading and requests the next
                    // page. For example, if itemCount is 20 and the last visible position is 19,
                    // then 19 + 1 equals 20 and the next page is requested.
                    val onScrollListener = object : RecyclerView.OnScrollListener() {
                        // Last visible position, refreshed in onScrolled and read when scrolling
                        // goes idle.
                        internal var lastVisibleItem: Int = 0
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                val itemCount = lastVisibleItem + 1
                                val adapter = mTabAdapters.get(tabId)
                                if (adapter != null && itemCount == adapter.itemCount) {
                                    if ((recyclerView.parent !is SwipeRefreshLayout)) {
                                        return
                                    }
                                    var layout: SwipeRefreshLayout? = recyclerView.parent as SwipeRefreshLayout
                                    // Skips while a refresh is running, and only tabs 0 and 2 load
                                    // more. The request goes to the selected tab, while the status
                                    // change goes to this listener's tab.
                                    if (layout != null && !layout.isRefreshing()
                                            && (mCurrentTabId == 0 || mCurrentTabId == 2)) {
                                        val adapter = mTabAdapters.get(tabId)
                                        // LOADING_MORE is set before the request. The append
                                        // path later sets PULLUP_LOAD_MORE if more remain and
                                        // NO_LOAD_MORE if not, and a failure also sets NO_LOAD_MORE.
                                        adapter?.changeMoreStatus(BaseListAdapter.LOADING_MORE)
                                        this@TaskMainActivity.requestTask(mCurrentTabId, true)
                                    }
                                }
                            }
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                            // Requires a LinearLayoutManager; the cast throws for any other layout
                            // manager.
                            lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                        }
                    }
                    // This runs only when a fresh adapter is built, so listeners are attached on
                    // each replace and not on append.
                    ListActivityUtils.setUpPullRefreshAndLoadMore(haveMore,
                            havePullDown,
                            adapterTemp,
                            mTabRecycleViews.get(tabId),
                            refreshListener,
                            onScrollListener)

                    if (dataList != null) {
                        taskCountTemp = dataList.size
                    }
                } else {
                    //append adapterTemp data
                    adapterTemp = mTabAdapters.get(tabId)
                    // Appends in place to the adapter's own list, so taskCountTemp becomes the
                    // running total. It then sets load-more from haveMore and refreshes the
                    // adapter. If the tab has no adapter yet, the new rows are not shown.
                    if (adapterTemp != null) {
                        val currentData = adapterTemp.getDataList() as ArrayList<Any>
                        if (dataList != null) {
                            currentData.addAll(dataList)
                        }
                        taskCountTemp = currentData.size
                        adapterTemp.changeMoreStatus(
                                if (haveMore) BaseListAdapter.PULLUP_LOAD_MORE
                                else BaseListAdapter.NO_LOAD_MORE)
                        adapterTemp.updateData(currentData)
                    }
                }
                //更新标签头的任务数量
                if (mTabAdapters.get(tabId) != null && tabId == 0) {
                    var tabTitle = String.format(getString(R.string.task_my_task), taskCountTemp)
                    val view = mTabHeaderList.get(tabId) as TextView
                    view.text = tabTitle
                    tag = taskCountTemp
                }

            }
        }
    }

    /**
     * Mode 0 asks for a password and sends an accept for the task id. Mode 1 hides the password
     * field, shows taskId as the message text, and its confirm leaves for the verification page.
     * The tag parameter hides the field with the same name.
     */
    fun showPasswordDialog(taskId: String, tag: Int):  Dialog? {
        val dialog = Dialog(this, R.style.Theme_AppCompat_Dialog)
        //dialogView
        val dialogView = View.inflate(this, R.layout.task_password_dialog, null)
        val window = dialog
                .getWindow()
        window.setBackgroundDrawable(BitmapDrawable())
        val comfirmView = dialogView
                .findViewById<TextView>(R.id.confirm)
        val passwrodText = dialogView
                .findViewById<EditText>(R.id.password)
        val contentView = dialogView.findViewById<TextView>(R.id.content)
        if (tag == 1) {
            passwrodText.visibility = View.GONE
            contentView.text = taskId
        }
        //cancel
        dialogView
                .findViewById<TextView>(R.id.cancel)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                    }
                })
        comfirmView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (tag == 0) {
                    var password = passwrodText.text.toString()
                    // A nonzero result from verifyEmpty keeps the dialog open.
                    if (VerificationUtil.verifyEmpty(this@TaskMainActivity, password, true) != 0) {
                        return
                    }
                    // Confirm is ignored while an accept is already pending, and the dialog stays
                    // open.
                    if (mExchangeActionCall != null) {
                        return
                    }
                    // The dialog closes before the request goes out. The result comes back as a
                    // toast in responseRequestSuccess.
                    dialog.dismiss()
                    mExchangeActionCall = netEngine.exchangeTask("acceptMission", taskId,password)
                    enqueueNetRequest(mExchangeActionCall)
                    passwrodText.setText("")
                } else
                    if (tag == 1) {// 跳转到认证页面
                        // Uses the application-wide web view's address: everything from the first
                        // # onward is replaced by ConfigUtil.verified, so a/b#c becomes a/b
                        // followed by that value. Without a #, the click does nothing and the
                        // dialog stays open.
                        val url = MyApplication.mwebview.getUrl()
                        Log.d(TAG,url)
                        if(!url.contains("#")) return
                        val verifiedUrl = url.substring(0,url.indexOf("#")) + ConfigUtil.verified
                        dialog.dismiss()
                        // The activity finishes before the web view is sent to the new address.
                        this@TaskMainActivity.finish()
                        MyApplication.mwebview.loadUrl(verifiedUrl)
                    }
            }
        })
        if (window != null) {
            window.setContentView(dialogView)
        }
        // The dialog is shown first, then sized to three quarters of the display width with
        // wrapped height. A display 1080 pixels wide gives 810.
        dialog.show()
        val activityWindow = this@TaskMainActivity.getWindow()
        val wm = this@TaskMainActivity
                .windowManager
        val d = wm.defaultDisplay
        val params = activityWindow.attributes
        params.width = (d.width * 0.75).toInt()
        window.setLayout(params.width, WindowManager.LayoutParams.WRAP_CONTENT)
        // Only the latest dialog is kept, since each call builds a new one.
        mPasswordDialog = dialog
        return dialog
    }

    /**
     * Shows the get-back dialog
     * @param taskInfo
     */
    private fun showGetBackDialog(taskInfo: Any) {
        //Show dialog
        initGetBackDialog(taskInfo)
        // initGetBackDialog rebuilds the content view before each show.
        mTaskInfoDialog?.show()
    }

    /**
     * Creates the dialog only if none exists, then inflates a fresh view into its window on every
     * call; taskInfo is only logged. The left button dismisses the dialog and clears the field, so
     * the next call builds a new one. The right button dismisses only when the day count passes
     * verifyPositiveNumber, and keeps the dialog for reuse.
     */
    private fun initGetBackDialog(taskInfo: Any?) {
        var window: Window? = null
        if (mTaskInfoDialog == null) {
            mTaskInfoDialog = Dialog(this@TaskMainActivity, R.style.Theme_AppCompat_Dialog)
            mTaskInfoDialog?.setCancelable(true)
        }
        Log.d(TAG,"value:"+taskInfo)
        //dialogView
        val view = View.inflate(this@TaskMainActivity, R.layout.task_getback_dialog, null)
        val line1 = view.findViewById<TextView>(R.id.line1)
        // Fixed numbers are formatted into the three text lines, and none of them come from
        // taskInfo.
        line1.text = String.format(getString(R.string.task_dialog_content_line1), 5)+" "
        val line2Part2 = view.findViewById<TextView>(R.id.line2_part2)
        line2Part2.text = String.format(getString(R.string.task_dialog_content_line2_part2), 30)
        val line3 = view.findViewById<TextView>(R.id.line3)
        line3.text = String.format(getString(R.string.task_dialog_content_line3), 3, 22)
        //btn
        val leftBtn = view.findViewById<TextView>(R.id.left_btn)
        val rightBtn = view.findViewById<TextView>(R.id.right_btn)
        if (mTaskInfoDialog != null) {
            window = mTaskInfoDialog!!.window
        }
        val getBackDayCount = view.findViewById<EditText>(R.id.getback_day_count)
        val onClickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                if (view == leftBtn) {
                    if (mTaskInfoDialog != null) {
                        mTaskInfoDialog!!.dismiss()
                    }
                    mTaskInfoDialog = null
                } else {
                    val count = getBackDayCount.text.toString()
                    if (VerificationUtil.verifyPositiveNumber(this@TaskMainActivity, count, true) == 0 && mTaskInfoDialog != null) {
                        mTaskInfoDialog!!.dismiss()
                    }
                }
            }
        }
        leftBtn.setOnClickListener(onClickListener)
        rightBtn.setOnClickListener(onClickListener)

        // Uses full width with wrapped height, unlike the password dialog's three quarters.
        if (window != null) {
            window.setContentView(view)
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

}
