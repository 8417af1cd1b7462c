/*
 * Lists villages by name and address, each row with an add button and a delete button, and both
 * report through one onVillageAddClickListener. The showAdd flag, fixed at construction, decides
 * which buttons each holder shows when it is created. add, remove and clear change the backing
 * list directly and never call notify, so callers must refresh the RecyclerView themselves.
 */
package com.community.app.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.bean.VillageBean;

import java.util.ArrayList;
import java.util.List;

public class VillageListAdapter extends RecyclerView.Adapter<VillageListAdapter.MyHolder> {
    private List<VillageBean> dataSource;
    private Context context;
    /**
     * Defaults to true for the one-argument constructor, and it is read only when a holder is
     * created.
     */
    private boolean showAdd = true;

    /**
     * Returns the live backing list, so changes made through it show up in the adapter once it is
     * notified.
     */
    public List<VillageBean> getDataSource() {
        return dataSource;
    }

    /**
     * Starts with its own empty ArrayList, which add fills later.
     */
    public VillageListAdapter(Context context) {
        this.dataSource = new ArrayList<>();
        this.context = context;
    }

    /**
     * Uses the caller's list as is, so the caller and the adapter share it.
     */
    public VillageListAdapter(Context context,List<VillageBean> beans,boolean showAdd) {
        this.dataSource = beans;
        this.context = context;
        this.showAdd = showAdd;
    }

    public void setAddClickListener(onVillageAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    private onVillageAddClickListener addClickListener;

    /**
     * Appends in order, without checking for duplicates, and sends no change notification.
     */
    public void add(List<VillageBean> beans){
        dataSource.addAll(beans);
    }

    public void remove(VillageBean bean){
        // VillageBean does not override equals, so this removes only that exact object, and does
        // nothing if it is absent.
        dataSource.remove(bean);
    }

    public void clear(){
        dataSource.clear();
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        VillageBean bean = dataSource.get(position);
        holder.village_name.setText(bean.getVillage_name());
        holder.village_address.setText(bean.getVillage_address());
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_village,parent,false));
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView village_name;
        private TextView village_address;
        private View village_add;
        private View village_delete;
        public MyHolder(View itemView) {
            super(itemView);
            village_name = (TextView) itemView.findViewById(R.id.village_name);
            village_address = (TextView) itemView.findViewById(R.id.village_address);
            village_add = itemView.findViewById(R.id.village_add);

            village_delete = itemView.findViewById(R.id.village_delete);

            village_add.setOnClickListener(this);
            village_delete.setOnClickListener(this);

            // With showAdd false, delete is shown and add is hidden. In the else branch the later
            // call wins, so delete ends up gone and add keeps whatever visibility the layout gives
            // it.
            if(!showAdd){
                village_add.setVisibility(View.GONE);
                village_delete.setVisibility(View.VISIBLE);
            }else{
                village_delete.setVisibility(View.VISIBLE);
                village_delete.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // A row whose village has already left the list (not yet laid out again) has no
            // adapter position, and a tap on it reports nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            switch (v.getId()){
                case R.id.village_add:
                    // Add and delete both report to the same listener, with the bean at the
                    // row's adapter position.
                    if(addClickListener != null)
                        addClickListener.onAddClick(dataSource.get(getAdapterPosition()));
                    break;
                case R.id.village_delete:
                    if(addClickListener != null)
                        addClickListener.onDeleteClick(dataSource.get(getAdapterPosition()));
                    break;
            }
        }
    }

    /**
     * One listener serves both buttons, and it gets the bean from the row's adapter position.
     */
    public interface onVillageAddClickListener{

        public void onAddClick(VillageBean bean);
        public void onDeleteClick(VillageBean bean);
    }
}
