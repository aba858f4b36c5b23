/*
 * Backs a RecyclerView with a list of items plus one trailing footer row that shows the load-more
 * state. Item rows are built by reflection from the supplied holder class and item layout. Each is
 * then given its item, optional head and time entries at the same position, the click listener and
 * the grid row count. The footer is bound from a status set through changeMoreStatus, and each
 * data or status change refreshes the whole list.
 */
package com.mf.baseUI.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mf.col.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class BaseListAdapter<T extends BaseListAdapter.BaseViewHolder> extends RecyclerView.Adapter<BaseListAdapter.BaseViewHolder> {
    /**
     * Footer states accepted by changeMoreStatus: a prompt to pull up for more, a loading spinner,
     * or a hidden footer.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    protected String TAG = BaseListAdapter.class.getSimpleName();

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    @LayoutRes
    protected int mItemLayout;
    protected List mData;
    protected List headList;
    protected List timeList;
    protected OnItemClickListener mItemClick;
    protected Class<T> mClass;//创建ViewHolder实例必须的元素
    /**
     * Starts at NO_LOAD_MORE, so the footer stays hidden until another status is set.
     */
    private int mLoadMoreStatus = 2;
    protected int mGridRowCount;


    /**
     * headList and timeList may be null or empty; when both are non-empty they need an entry for
     * every data position.
     */
    public BaseListAdapter(List headList,List timeList,List mData, OnItemClickListener mItemClick,@LayoutRes int layout, Class<T> tClass){
        this.mData = mData;
        this.headList=headList;
        this.timeList=timeList;
        this.mItemClick=mItemClick;
        mItemLayout=layout;
        mClass=tClass;
   }

    public int getGridRowCount() {
        return mGridRowCount;
    }

    public void setGridRowCount(int rowCount) {
        mGridRowCount = rowCount;
    }


    /**
     * Inflates the footer layout for the last row and the configured item layout for every other
     * row.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder=null;
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        if (viewType==TYPE_FOOTER){
                View view=inflater.inflate(R.layout.load_more_footview_layout,parent,false);
                holder=new FooterViewHolder(view);
        }else if(viewType==TYPE_ITEM) {
            //否则这里构造一下
            View view=inflater.inflate(mItemLayout,parent,false);
            try {
                // T must declare a constructor taking a single View. If it cannot be found or
                // invoked, the cause is thrown rather than a null holder returned.
                Constructor constructor = mClass.getDeclaredConstructor(View.class);
                holder= (T) constructor.newInstance(view);
            } catch ( IllegalAccessException | NoSuchMethodException| InstantiationException | InvocationTargetException e) {
                throw new IllegalStateException(mClass.getName() + " needs a constructor taking a View", e);
            }
        }

        return holder;
    }



    public void updateData(List data){
        mData=data;
        this.notifyDataSetChanged();
    }

    public List getDataList(){
        return mData;
    }



    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with three items the count is four, so position 3
        // returns TYPE_FOOTER.
        if(position+1==getItemCount()){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if(holder instanceof BaseListAdapter.FooterViewHolder){
            FooterViewHolder footerViewHolder= (FooterViewHolder) holder;
            switch (mLoadMoreStatus){
                case PULLUP_LOAD_MORE:
                    footerViewHolder.onLoaded();
                    break;
                case LOADING_MORE:
                    footerViewHolder.onLoading();
                    break;
                case NO_LOAD_MORE:
                    // Only the inner layout is hidden; the footer row itself still takes the last
                    // position.
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }else{

            final Object item=mData.get(position);
            if(mData!=null && mData.size()>0 ){
               // Head and time entries are passed only when both lists are non-empty; otherwise
               // the holder receives null for both.
               if(headList!=null &&headList.size()>0&&timeList!=null &&timeList.size()>0){
                holder.bindViewHolder(headList.get(position),timeList.get(position),item, mItemClick,position,mGridRowCount);
               }
                else{
                holder.bindViewHolder(null,null,item, mItemClick,position,mGridRowCount);
               }
            }
        }
    }

    @Override
    public int getItemCount() {
        return (mData==null? 0:mData.size())+1;//多一个用于添加尾条
    }

    /**
     * The constructor binds annotated views in the container, so subclass fields are ready before
     * bindViewHolder runs.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder{

        protected View container;//容器view,这个容器view不一定就是最上面的view，他只要包含自己里面的子view
        public BaseViewHolder(View container) {
            super(container);
            this.container=container;
            ButterKnife.bind(this,container);//给对象自动绑定控件
        }

        /**
         * Called for item rows with the same position used to index the data, head and time lists.
         */
        public abstract void bindViewHolder(Object headData,Object timeData,Object data, OnItemClickListener listener,int position,int rowCount);
    }

    public class FooterViewHolder extends  BaseViewHolder{
      ProgressBar mPbLoad;
      TextView mTvLoadText;
      LinearLayout mLoadLayout;

        public FooterViewHolder(View container) {
            super(container);
            // Looked up by id in the footer layout inflated in onCreateViewHolder.
            mPbLoad=(ProgressBar)container.findViewById(R.id.pbLoad);
            mTvLoadText=(TextView)container.findViewById(R.id.tvLoadText);
            mLoadLayout=(LinearLayout )container.findViewById(R.id.loadLayout);
        }

        @Override
        public void bindViewHolder(Object headData,Object timeData,Object data, OnItemClickListener listener,int position,int rowCount) {

        }

        public  void    onLoaded(){
            mLoadLayout.setVisibility(View.VISIBLE);
            mTvLoadText.setText(R.string.uppull_for_more);
            mPbLoad.setVisibility(View.GONE);
        }
        public void onLoading(){
            mPbLoad.setVisibility(View.VISIBLE);
            mTvLoadText.setText(R.string.loading_more);
            mLoadLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Appends to the current list in place, so mData must be non-null and modifiable.
     */
    public void addFooterItem(List request){
        mData.addAll(request);
        notifyDataSetChanged();

    }
    /**
     * Inserts the new items before the current first item, shifting existing positions down.
     */
    public void addHeaderItem(List request){
        mData.addAll(0,request);
        notifyDataSetChanged();

    }

    /**
     * Refreshes every row so the footer is rebound with the new status.
     */
    public void changeMoreStatus(int status){
        mLoadMoreStatus=status;
        notifyDataSetChanged();
    }



}
