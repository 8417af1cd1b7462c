/*
 * Lists service phone numbers, each row with a name, a number, a call button and a report-error
 * button. The call button starts a phone call to the row's number. The error button opens a
 * confirmation dialog, and on confirm it reports the phone id with the locally stored user's id
 * through HttpUtils. A progress dialog covers the request until it finishes.
 */
package com.community.app.adapter.list;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.bean.PhoneBean;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;

import java.util.List;

public class ServicePhoneAdapter extends RecyclerView.Adapter<ServicePhoneAdapter.MyHolder> {
    private List<PhoneBean> dataSource;
    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    private Context context;
    public ServicePhoneAdapter(List<PhoneBean> dataSource,Context context) {
        this.dataSource = dataSource;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Binding only fills text, because the click handlers are set once per holder and look up
        // the bean at tap time.
        PhoneBean bean = dataSource.get(position);
        holder.apply_name.setText(bean.getPhone_name());
        holder.apply_phone.setText(bean.getPhone_number());
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(inflater.inflate(R.layout.item_service_phone,parent,false));
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView apply_name;
        private TextView apply_phone;
        private View apply_tel;
        private View apply_err;
        public MyHolder(View itemView) {
            super(itemView);
            apply_name = (TextView) itemView.findViewById(R.id.apply_name);
            apply_phone = (TextView) itemView.findViewById(R.id.apply_phone);
            apply_tel = itemView.findViewById(R.id.apply_tel);
            // Both buttons share this holder as their listener, and onClick tells them apart by
            // view id.
            apply_tel.setOnClickListener(this);
            apply_err = itemView.findViewById(R.id.apply_err);
            apply_err.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.apply_tel:
                    // ACTION_CALL dials the number directly, without showing the dialer first;
                    // Android requires the CALL_PHONE permission for this, and the URI is simply
                    // tel: followed by the stored number string.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+dataSource.get(getLayoutPosition()).getPhone_number()));
                    // NEW_TASK lets startActivity succeed even when the view's context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                    break;
                case R.id.apply_err:
                    uploadErr(dataSource.get(getLayoutPosition()).getPhone_id());
                    break;
            }
        }
    }

    /**
     * The confirm label sits on the dialog's negative button, which runs the report, and the
     * cancel label sits on the positive button, whose handler does nothing beyond closing the
     * dialog.
     */
    private void uploadErr(final int phone_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("该电话错误?上报到服务器?");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog cannot be cancelled by the user, so every branch below must
                // dismiss it: the not-logged-in branch, success and failure each do.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("加载中");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // A null local user counts as not logged in; a toast asks the user to sign in and
                // no request is sent.
                UserBean bean = SharedPerferenceUtils.getLocalUser(context);
                if(bean == null){
                    ToastUtils.show(context,"请登陆后继续操作");
                    progressDialog.dismiss();
                }else {
                    // The report carries only the phone id and the user id, and the callback
                    // expects no payload, so success simply thanks the user.
                    HttpUtils.addPhoneErr(phone_id, bean.getUser_id(), new OnGetDataCallback<Void>() {
                        @Override
                        public void onSuccess(Void... data) {
                            ToastUtils.show(context,"已经反馈到服务器  感谢您的支持");
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // The toast shows the throwable's own message text, whatever the
                            // request layer put there.
                            ToastUtils.show(context,throwable.getMessage());
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }
}
