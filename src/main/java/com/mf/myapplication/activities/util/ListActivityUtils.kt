/*
 * Stateless helpers that build and switch tabbed list screens, where each tab has a header
 * TextView and a content layout holding an EmptyRecyclerView inside a SwipeRefreshLayout.
 * appendTab inflates both parts and appends one entry to each of four caller-owned lists, so one
 * index addresses a tab's header, content, recycler and adapter slot. switchTab later uses those
 * indexes to select a header and show its content. After a tab's data is ready, createAdapter
 * attaches a BaseListAdapter and toggles the empty layout, and setUpPullRefreshAndLoadMore wires
 * the refresh and scroll listeners.
 */
package com.mf.myapplication.activities.util

import android.app.Activity
import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mf.baseUI.adapter.BaseListAdapter
import com.mf.col.R
import com.mf.utils.StatusBarUtil
import com.mf.view.EmptyRecyclerView
import com.mf.view.SpaceItemDecoration

class ListActivityUtils {

    companion object {

        /**
         * Every item is deselected before focusTab is selected, so focusTab may also be in items;
         * in the reverse order it would end up deselected.
         */
        fun selectTab(focusTab: TextView, vararg items: TextView) {
            items.forEach { it.isSelected = false }
            focusTab.isSelected = true
        }

        fun selectTab(focusTab: TextView, items: List<TextView>) {
            items.forEach { it.isSelected = false }
            focusTab.isSelected = true
        }

        /**
         * @param tabId 标签页头部按钮id
         * @param str 按钮文字
         */
        fun setTabName(act: Activity, tabId: Int, str: Int, listener: View.OnClickListener): TextView = act.findViewById<TextView>(tabId).apply {
            setText(str)
            setOnClickListener(listener)
        }

        /**
         * @param tabId 标签页头部按钮id
         * @param str 按钮文字
         */
        fun setTabName(act: Activity, tabId: Int, str: String, listener: View.OnClickListener): TextView = act.findViewById<TextView>(tabId).apply {
            setText(str)
            setOnClickListener(listener)
        }

        fun setTabContentEmptyText(act: Activity, viewId: Int, textId: Int) = act.findViewById<TextView>(viewId).setText(textId)

        /**
         * Looks up the view only inside parent, so an id repeated across inflated tabs resolves to
         * this parent's copy; act is not used.
         */
        fun setTabContentEmptyText(act: Activity,parent: ViewGroup, viewId: Int, textId: Int) = parent.findViewById<TextView>(viewId).setText(textId)

        /**
         * Scoping the lookup to parentId picks the action text of one tab when several tabs share
         * viewId.
         */
        fun setTabActionText(act: Activity, parentId: Int, viewId: Int, textId: Int): TextView = act.findViewById<ViewGroup>(parentId).findViewById<TextView>(viewId).apply {
            setText(textId)
        }

        fun setTabActionText(parent: ViewGroup, viewId: Int, textId: Int): TextView = parent.findViewById<TextView>(viewId).apply {
            setText(textId)
        }

        /**
         * Pass an oldTabId of zero or below on the first selection, when nothing is shown yet. The
         * returned tabId can be stored as the next oldTabId.
         */
        fun onTabContentSelected(act: Activity, tabId: Int, oldTabId: Int): Int {
            if (oldTabId > 0) {
                val view = act.findViewById<View>(oldTabId)
                view.visibility = View.GONE
            }

            act.findViewById<View>(tabId).visibility = View.VISIBLE

            return tabId
        }

        fun appendTab(context: Context, layoutInflater: LayoutInflater,title: String,headerParent: ViewGroup, tabContentParent: ViewGroup, listener: View.OnClickListener,
                      tabHeaderList: ArrayList<TextView>,
                      tabContentLayouts:ArrayList<ViewGroup>,
                      tabRecycleViewList:ArrayList<EmptyRecyclerView>,
                      tabAdapterList: ArrayList<BaseListAdapter<*>?>):Boolean{

            // The header is inflated without attaching, then added explicitly, so its layout
            // params come from headerParent.
            val tabHeaderView = layoutInflater.inflate(R.layout.tab_header,headerParent,false)
            val tabText = tabHeaderView.findViewById<TextView>(R.id.tab_header_label)
            tabText.setOnClickListener(listener)
            headerParent.addView(tabHeaderView)
            tabText.setText(title)

            val tabContentView = layoutInflater.inflate(R.layout.tab_content,tabContentParent,false)
            val tabContent = tabContentView as ViewGroup
            val tabRecycleView = tabContent.findViewById<EmptyRecyclerView>(R.id.tab_recyclerView)
            val swipeRefreshLayout = tabContent.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            // Pull-to-refresh stays off until setUpPullRefreshAndLoadMore enables it for this tab.
            swipeRefreshLayout.isEnabled = false
            tabContentParent.addView(tabContent)

            //为tab加入分割线
            val px = StatusBarUtil.dip2px(context, 5f)
            // px is 5dp converted to pixels for this device and is passed as the second
            // SpaceItemDecoration argument.
            tabRecycleView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            tabRecycleView.addItemDecoration(SpaceItemDecoration(0, px))

            // All four lists grow together so their indexes stay aligned. The adapter slot starts
            // as null and is filled by the caller. The result is always true.
            tabHeaderList.add(tabText)
            tabRecycleViewList.add(tabRecycleView)
            tabContentLayouts.add(tabContent)
            tabAdapterList.add(null)
            return true
        }

        /**
         * If both views are the same, it is hidden and then shown again, so it ends up visible.
         */
        fun onTabContentSelected(newContentLayout: View?, oldContentLayout: View?) {
            if (oldContentLayout != null) oldContentLayout.visibility = View.GONE
            newContentLayout?.visibility = View.VISIBLE
        }

        /**
         * Both indexes must be valid for both lists. When newIndex equals oldIndex, the tab stays
         * visible because the show step runs after the hide.
         */
        fun switchTab(newIndex: Int, oldIndex: Int, tabHeaderList: ArrayList<TextView>,  tabContentLayoutList: ArrayList<ViewGroup>): TextView {
            selectTab(tabHeaderList[newIndex], tabHeaderList)
            onTabContentSelected(tabContentLayoutList[newIndex], tabContentLayoutList[oldIndex])
            return tabHeaderList[newIndex]
        }

        fun createAdapter(headUrl: List<*>?, time: List<*>?, title: List<*>?, recyclerView: RecyclerView, contentLayout: ViewGroup, listener: com.mf.baseUI.adapter.BaseListAdapter.OnItemClickListener?, itemLayoutResId:Int,holderClass: Class<out BaseListAdapter.BaseViewHolder>): BaseListAdapter<*> {
            val adapter = BaseListAdapter(headUrl, time, title, listener,itemLayoutResId,holderClass)
            recyclerView.adapter =adapter
            val tabEmptyLayout = contentLayout.findViewById<ViewGroup>(R.id.tab_empty_layout)
            // Only title decides emptiness. For example, a title list with 3 items hides the empty
            // layout, and a null or empty title shows it. headUrl and time are not checked.
            tabEmptyLayout.visibility = if (title != null && title.size > 0) View.GONE else View.VISIBLE
            return adapter
        }

        fun setUpPullRefreshAndLoadMore(hasMore: Boolean, hasPullDown: Boolean, adapter: BaseListAdapter<*>, recyclerView: RecyclerView, refreshListener: SwipeRefreshLayout.OnRefreshListener, scrollListener: RecyclerView.OnScrollListener) {
            if (hasMore) initLoadMoreListener(recyclerView, adapter, scrollListener)
            // The refresh listener is attached only when the recycler's direct parent is a
            // SwipeRefreshLayout.
            if (hasPullDown && recyclerView.parent is SwipeRefreshLayout) {
                val parent = recyclerView.getParent() as SwipeRefreshLayout
                initPullRefresh(parent, adapter, refreshListener)
            }
            ///同时也控制下拉属性是否显示
            if (recyclerView.parent is SwipeRefreshLayout) {
                // This runs last, so it overrides the true set by initPullRefresh. With
                // hasPullDown false the gesture is disabled, but any listener attached earlier
                // stays in place.
                val parent = recyclerView.getParent() as SwipeRefreshLayout
                parent.isEnabled = hasPullDown
            }
        }

        private fun initPullRefresh(swipeRefreshLayout: SwipeRefreshLayout, adapter: BaseListAdapter<*>, listener: SwipeRefreshLayout.OnRefreshListener) {
            swipeRefreshLayout.isEnabled = true
            swipeRefreshLayout.setOnRefreshListener(listener)
        }

        private fun initLoadMoreListener(recyclerView: RecyclerView, adapter: BaseListAdapter<*>, scrollListener: RecyclerView.OnScrollListener) {
            // All scroll listeners on the recycler are removed, including ones added elsewhere, so
            // repeated setup does not stack duplicates.
            recyclerView.clearOnScrollListeners()
            // The adapter's load-more state is reset before the new scroll listener starts driving
            // it.
            adapter.changeMoreStatus(BaseListAdapter.NO_LOAD_MORE)
            recyclerView.addOnScrollListener(scrollListener)
        }
    }
}
