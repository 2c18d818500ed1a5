/*
 * Runs the three dropdown pickers of the mall list screen: a two-pane category picker, a sort
 * picker, and a filter picker that reuses the sort popup. Execute picks the picker by task type.
 * The category and filter lists each start with one placeholder item, and while that is the only
 * item, an HttpMall request is sent first; onSucsess or onFailure then carries on to showPop or
 * initSort. Each popup is built once and kept, but its click listeners are set again on every call
 * so that they report to the IWorkResult of that call. A pick is posted back under the same task
 * constant, and only when it differs from the current one.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.CategoryModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseFragment;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerDivider;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.AnimUtil;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Also serves as the HttpMall callback, so both network responses come back through onFailure and
 * onSucsess below.
 */
public class FragmentMallWork extends IWork implements OnRequestCallback {
    private HttpMall mHttpMall;
    private PopupWindow mSortPop;
    private RightAdapter mAdapter;
    private PullToRefreshRecyclerView mRightList;
    private BaseAdapter<CategoryModel> mLeftAdapter;
    private BaseAdapter<CategoryModel> mRightAdapter;

    private PopupWindow mTypePop;
    public final static int INIT_TYPE = 1;
    public final static int INIT_SORT = 2;
    public final static int INIT_FILTER = 3;
    /**
     * Id of the current sort option, 1 to 3. A click on the option whose id equals this value
     * posts nothing.
     */
    private int sortType;
    private boolean showPop;//默认不显示二级分类
    /**
     * Filter options. Index 0 is a placeholder with id 0, so a size of 1 means the server list has
     * not been added yet.
     */
    private ArrayList<CategoryModel> mFilter;
    public long mFilterId;
    /**
     * Parent categories, seeded the same way as mFilter, with a placeholder at index 0.
     */
    private ArrayList<CategoryModel> mType;
    /**
     * Ids that showPop marks as selected. They default to 0, which matches the placeholder parent
     * and child.
     */
    private long mSelParentgcId;
    private long mSelChildgcId;
    private CategoryModel mSelParent;
    private CategoryModel mSelChild;
    /**
     * Kept because the filter popup is opened later from the network callbacks, which receive no
     * IWorkResult of their own.
     */
    private IWorkResult mFilterResult;

    public FragmentMallWork(MallBaseFragment mMallBaseFragment) {
        super(mMallBaseFragment);
        mHttpMall = new HttpMall(mContext, this);
    }

    @Override
    public Object Execute(int taskType, IWorkResult iWorkResult, Object... args) {
        if (taskType == INIT_TYPE) {
            if (args.length > 1) {
                mSelParentgcId = (Long) args[1];
            }
            if (args.length > 2) {
                mSelChildgcId = (Long) args[2];
            }
            initType(iWorkResult, (Boolean) args[0]);
        } else if (taskType == INIT_SORT) {
            sortType = (int) args[0];
            initSort(iWorkResult, false);
        } else if (taskType == INIT_FILTER) {
            mFilterId = (long) args[0];
            initFilter(iWorkResult);
        }
        return null;
    }

    /**
     * Opens the filter popup, first loading the filter options when only the placeholder is
     * present. If the server returns an empty list, the size stays 1, so the next call sends the
     * request again.
     */
    private void initFilter(final IWorkResult iWorkResult) {
        mFilterResult = iWorkResult;
        if (Utils.isEmpty(mFilter)) {
            mFilter = new ArrayList<>();
            CategoryModel model = new CategoryModel(0, "全部人群");
            mFilter.add(model);
        }
        if (mFilter.size() == 1) {
            getActivity().showProgressDialog("");
            mHttpMall.HttpMallFilter();
        } else
            initSort(iWorkResult, true);
    }

    /**
     * Fills the shared popup with either the filter options or the three sort options. It fades
     * the mask in over 150 ms, then after a further 50 ms marks the matching header text as
     * selected and shows the popup below the filter bar line.
     */
    private void initSort(final IWorkResult iWorkResult, final boolean isFilter) {
        final View mask = getFragment().$(R.id.mall_mask);
        if (mSortPop == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_mall_sort, null);
            mSortPop = new PopupWindow(view, -1, -2);
            mSortPop.setBackgroundDrawable(ContextCompat
                    .getDrawable(mContext, android.R.color.transparent));
            mSortPop.setOutsideTouchable(true);
            mSortPop.setFocusable(true);
            mSortPop.setAnimationStyle(R.style.popCenterAnim);

            mAdapter = new RightAdapter(mContext);
            RecyclerView mall_sort_list = (RecyclerView) view.findViewById(R.id.mall_sort_list);
            mall_sort_list.setLayoutManager(new LinearLayoutManager(mContext));
            mall_sort_list.addItemDecoration(new RecyclerDivider()
                    .setPadding(ViewUtil.dip2px(mContext, 10f), 0));
            mall_sort_list.setAdapter(mAdapter);
        }
        // Set on every call because the header to reset (sort or filter) depends on this call's
        // isFilter.
        mSortPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TextView textView = getFragment().$(R.id.sort_name);
                if (isFilter) {
                    textView = getFragment().$(R.id.filter_name);
                }
                textView.setSelected(false);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.list_drop_x, 0);
                AnimUtil.hide(mask).start();
            }
        });
        mAdapter.setItemClick(new OnListItemPartClickListener<CategoryModel>() {

            @Override
            public void onListItemPartClick(View view, CategoryModel bean, int state) {
                mSortPop.dismiss();
                if (isFilter) {
                    // The filter case compares against mFilterId; for example, picking the
                    // placeholder while mFilterId is 0 posts nothing.
                    if (mFilterId != bean.gcId) iWorkResult.OnPostResult(INIT_FILTER, bean);
                } else {
                    if (sortType != bean.gcId) iWorkResult.OnPostResult(INIT_SORT, bean);
                }
            }
        });

        ArrayList<CategoryModel> mList = new ArrayList<>();
        if (isFilter) {
            for (CategoryModel model : mFilter) {
                // The same filter objects are reused across openings, so their selection is
                // recomputed from mFilterId each time.
                model.isSelect = mFilterId == model.gcId;
            }
            mList.addAll(mFilter);
        } else {
            String[] SORTS = new String[]{"按销量", "价格从高到低", "价格从低到高"};
            for (int i = 0; i < SORTS.length; i++) {
                CategoryModel sortModel = new CategoryModel();
                sortModel.gcName = SORTS[i];
                // The ids run 1, 2, 3 in label order. With sortType 2, only the second label is
                // marked selected.
                sortModel.gcId = i + 1;
                sortModel.isSelect = sortType == sortModel.gcId;
                mList.add(sortModel);
            }
        }
        mAdapter.clear();
        mAdapter.addItems(mList);
        mask.setVisibility(View.VISIBLE);
        AnimUtil.show(mask, 150, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mask.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TextView textView = getFragment().$(R.id.sort_name);
                        if (isFilter) {
                            textView = getFragment().$(R.id.filter_name);
                        }
                        textView.setSelected(true);
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.list_drop_n, 0);
                        mSortPop.showAsDropDown(getFragment().$(R.id.mall_filter_bar_line));
                    }
                }, 50);
            }
        }).start();
    }

    /**
     * Used twice, as two separate instances: mAdapter for the sort and filter popup, and
     * mRightAdapter for the child pane of the category popup. A selected row shows the check
     * drawable on its right.
     */
    class RightAdapter extends BaseAdapter<CategoryModel> {

        public RightAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_mall_type_child_items;
        }

        @Override
        public void bindView(View view, int position, CategoryModel bean) {
            TextView v = setText(view, R.id.mall_child_name, bean.gcName);
            v.setSelected(bean.isSelect);
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, bean.isSelect ? R.drawable.mall_choosed : 0, 0);
            setOnClick(v, bean, position);
        }
    }

    /**
     * Stores showPop in a field because the category request finishes in a callback that reads it
     * there. With showPop false, the call only preloads the categories and shows nothing.
     */
    private void initType(final IWorkResult iWorkResult, boolean showPop) {
        this.showPop = showPop;
        if (mTypePop == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_mall_type, null);
            mTypePop = new PopupWindow(view, -1, -1);
            mTypePop.setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent));
            mTypePop.setOutsideTouchable(true);
            mTypePop.setFocusable(true);
            mTypePop.setAnimationStyle(R.style.popLeftAnim);

            mTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    TextView type_name = getFragment().$(R.id.type_name);
                    type_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.list_drop_x, 0);
                    type_name.setSelected(false);
                }
            });
            RecyclerView left_list = (RecyclerView) view.findViewById(R.id.left_list);
            left_list.setLayoutManager(new LinearLayoutManager(mContext));
            int dp10 = ViewUtil.dip2px(mContext, 10f);
            left_list.addItemDecoration(new RecyclerDivider().setPadding(dp10, dp10));
            left_list.setAdapter(mLeftAdapter = new LeftAdapter(mContext));
            mLeftAdapter.setItemClick(new OnListItemPartClickListener<CategoryModel>() {
                @Override
                public void onListItemPartClick(View view, CategoryModel bean, int state) {
                    // Selection in the left pane is exclusive: every parent is cleared before the
                    // clicked one is marked.
                    for (CategoryModel categoryModel : mLeftAdapter.getList()) {
                        categoryModel.isSelect = false;
                    }
                    bean.isSelect = true;
                    mLeftAdapter.notifyDataSetChanged();
                    mSelParent = bean;
                    mRightAdapter.clear();
                    // The right pane is refilled from the clicked parent's children, or shows an
                    // empty view when that parent has none.
                    if (!Utils.isEmpty(bean.getChildGcList())) {
                        mRightAdapter.addItems(bean.getChildGcList());
                        mRightList.hideEmptyView();
                    } else {
                        mRightList.setEmptyView(getFragment().showEmptyView("没有分类"));
                    }
                }
            });

            mRightList = (PullToRefreshRecyclerView) view.findViewById(R.id.right_list);
            mRightList.getRefreshableView().setLayoutManager(new LinearLayoutManager(mContext));
            mRightList.setMode(PullToRefreshBase.Mode.DISABLED);
            mRightList.getRefreshableView().addItemDecoration(new RecyclerDivider()
                    .setPadding(ViewUtil.dip2px(mContext, 10f), 0));
            mRightList.getRefreshableView().setAdapter(mRightAdapter = new RightAdapter(mContext));
        }

        mRightAdapter.setItemClick(new OnListItemPartClickListener<CategoryModel>() {

            @Override
            public void onListItemPartClick(View view, CategoryModel bean, int state) {
                mTypePop.dismiss();
                // equals decides whether this is a new pick. The post carries the selected
                // parent's gcId and the child model.
                if (mSelChild == null || (mSelChild != null && !mSelChild.equals(bean))) {
                    mSelChild = bean;
                    mSelChildgcId = bean.gcId;
                    iWorkResult.OnPostResult(INIT_TYPE, mSelParent.gcId, bean);
                }
            }
        });

        // Seeds a placeholder parent with a single placeholder child, both with id 0 and both
        // selected, so the popup has an entry to show before or without server data.
        if (Utils.isEmpty(mType)) {
            CategoryModel model = new CategoryModel(0, "全部");
            CategoryModel child = new CategoryModel(0, "全部");
            List<CategoryModel> models = new ArrayList<>();
            models.add(child);
            model.setChildGcList(models);

            mType = new ArrayList<>();
            mType.add(model);

            mSelParent = model;
            mSelParent.isSelect = true;
            mSelChild = child;
            mSelChild.isSelect = true;
        }

        if (mType.size() == 1) {
            // The progress dialog appears only when the popup was asked for; a silent preload
            // shows none.
            if (showPop) getActivity().showProgressDialog("");
            mHttpMall.HttpMallCategory();
        } else {
            showPop(showPop);
        }
    }

    /**
     * Rebuilds both panes from mType and the selected ids, then shows the category popup. When no
     * parent matches mSelParentgcId, the first entry (the placeholder) stays selected. For
     * example, an id of 0 selects the placeholder, and its single child fills the right pane.
     */
    private void showPop(boolean showPop) {
        if (showPop) {

            CategoryModel seleted = mType.get(0);
            for (CategoryModel model : mType) {
                model.isSelect = mSelParentgcId == model.gcId;
                if (model.isSelect) {
                    seleted = model;
                    // The children of the matched parent are skipped here and re-marked from
                    // mSelChildgcId further down.
                    continue;
                }
                if (!Utils.isEmpty(model.getChildGcList())) {
                    for (CategoryModel child : model.getChildGcList()) {
                        child.isSelect = false;
                    }
                }
            }
            mSelParent = seleted;
            mLeftAdapter.clear();
            mLeftAdapter.addItems(mType);
            mRightAdapter.clear();
            if (!Utils.isEmpty(seleted.getChildGcList())) {
                for (CategoryModel model : seleted.getChildGcList()) {
                    model.isSelect = mSelChildgcId == model.gcId;
                    if (model.isSelect) mSelChild = model;
                }
                mRightAdapter.addItems(seleted.getChildGcList());
                mRightList.hideEmptyView();
            } else {
                mRightList.setEmptyView(getFragment().showEmptyView("没有二级分类"));
            }
            mTypePop.showAsDropDown(getFragment().$(R.id.mall_filter_bar_line));

            TextView type_name = getFragment().$(R.id.type_name);
            type_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.list_drop_n, 0);
            type_name.setSelected(true);
        }
    }

    /**
     * A selected parent row also shows its flag view; other rows hide it.
     */
    class LeftAdapter extends BaseAdapter<CategoryModel> {

        public LeftAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_mall_type_items;
        }

        @Override
        public void bindView(View view, int position, CategoryModel bean) {
            View v = setText(view, R.id.mall_items_name, bean.gcName);
            v.setSelected(bean.isSelect);
            ViewHolder.get(view, R.id.mall_items_flag).setVisibility(bean.isSelect ? View.VISIBLE : View.GONE);
            setOnClick(v, bean, position);
        }
    }

    @Override
    public void onFailure(Call call, int tag, String msg) {
        // Even when loading fails, the popup still opens with whatever is loaded, which may be
        // only the placeholder.
        getActivity().dismissProgressDialog();
        if (tag == HttpMall.HttpMallCategory) {
            showPop(showPop);
        } else if (tag == HttpMall.HttpMallFilter) {
            initSort(mFilterResult, true);
        }
    }

    @Override
    public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
        getActivity().dismissProgressDialog();
        // This is an unchecked cast; the list holds CategoryModel items for both request tags.
        ArrayList<CategoryModel> list = (ArrayList<CategoryModel>) mResult.getResultList();
        if (tag == HttpMall.HttpMallCategory) {
            // The size check keeps a second category response from appending the list twice.
            if (!Utils.isEmpty(list) && mType.size() == 1) {
                mType.addAll(list);
            }
            showPop(showPop);
        } else if (tag == HttpMall.HttpMallFilter) {
            if (!Utils.isEmpty(list)) {
                for (CategoryModel categoryModel : list) {
                    // Filter items arrive with ucId and ucName. These are copied into gcId and
                    // gcName so the shared adapter and the id comparisons in initSort work on
                    // them.
                    categoryModel.gcId = categoryModel.ucId;
                    categoryModel.gcName = categoryModel.ucName;
                }
                mFilter.addAll(list);
            }
            initSort(mFilterResult, true);
        }
    }
}
