/*
 * Shows one CertItemView per CertItemBean and gives each item a key made of the page identifier,
 * an underscore and the device type code. Every created view is tracked, so clear and destroy can
 * call onDestory on it and drop it. Clicking a view whose certificate is OK opens the detail
 * screen through ARouter with the view's ChipBean and in-use state. isRefresh is only stored here,
 * for callers to read and set.
 */
package com.ralvalor.safeclient.certcreation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvalor.safeclient.certcreation.activity.ActivityPath;
import com.ralvalor.safeclient.certcreation.activity.CertViewActivity;
import com.ralvalor.safeclient.certcreation.bean.CertItemBean;
import com.ralvalor.safeclient.certcreation.listener.NoDoubleClickListener;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;
import com.ralvalor.safeclient.certcreation.view.CertItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书列表：每个设备一个 CertItemView
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemHolder> implements Unregister {

    private Context context;
    /** 所在页面的标识，与设备类型一起标识每个 item */
    private String object;
    private List<CertItemBean> certItemBeans = new ArrayList<>();
    /** 已创建的 item，销毁时注销总线 */
    private List<CertItemView> itemViews = new ArrayList<>();
    /** 返回列表时是否刷新；申请证书期间为 false，保留 item 等待结果 */
    private boolean isRefresh = true;

    public RecyclerViewAdapter(Context context, String object) {
        this.context = context;
        this.object = object;
    }

    public boolean getIsRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public void clear() {
        // Views are torn down and forgotten before the beans are cleared and the list redrawn.
        unregisterItems();
        certItemBeans.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<CertItemBean> beans) {
        // Appends to the existing beans. Call clear first to replace the list.
        certItemBeans.addAll(beans);
        notifyDataSetChanged();
    }

    /** 下拉刷新：重新查询每个设备的证书（各行显示查询中），结束下拉刷新 */
    public void refresh() {
        // Rebinds every visible row, which runs setData again, then posts the query-finished
        // event.
        notifyDataSetChanged();
        OttoUtil.postQueryFishied();
    }

    @Override
    public void destroy() {
        unregisterItems();
        // Unlike clear, no redraw is requested.
        certItemBeans.clear();
    }

    private void unregisterItems() {
        for (CertItemView view : itemViews) {
            view.onDestory();
        }
        itemViews.clear();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CertItemView view = new CertItemView(context, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 证书已显示时点击进入证书详情，1秒内不重复进入
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last-click time is shared with CertViewActivity through its static field, so
                // a click here too soon after one there is also ignored.
                long now = System.currentTimeMillis();
                if (view.isCertOK() && view.getChipBean() != null
                        && now - CertViewActivity.lastClickTime > NoDoubleClickListener.MIN_CLICK_DELAY_TIME) {
                    CertViewActivity.lastClickTime = now;
                    ARouter.getInstance().build(ActivityPath.ACTIVITY_CERT_DETAIL_INFO)
                            .withSerializable("chipBean", view.getChipBean())
                            .withBoolean("inUse", view.inUse())
                            .navigation(context);
                }
            }
        });
        // Every new view is recorded here so unregisterItems can reach it later.
        itemViews.add(view);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Key example: object "main" with device type code 3 gives "main_3".
        CertItemBean bean = certItemBeans.get(position);
        ((CertItemView) holder.itemView).setData(context, this, bean, object + "_" + bean.getType().getType());
    }

    @Override
    public int getItemCount() {
        return certItemBeans.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
