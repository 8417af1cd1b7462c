/*
 * Loads one notice by the "notice_id" extra and shows its title in the toolbar and its HTML body
 * in a WebView. A progress dialog covers the request and is dismissed on both success and failure.
 * When the extra is missing it defaults to -1, no request is made, and the layout stays as
 * inflated. A failed request only closes the dialog, leaving the title and content empty.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.bean.NoticeBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;

public class NoticeDetailActivity extends AppCompatActivity
{
    private ImageView[] notice_imgs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        int notice_id = getIntent().getIntExtra("notice_id", -1);
        if (notice_id != -1)
        {
            // Created only when a request is really made, so a missing id never shows a dialog
            // that nothing would close.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("数据加载中");
            dialog.show();
            HttpUtils.getNoticeDetail(notice_id, new OnGetDataCallback<NoticeBean>()
            {
                @Override
                public void onSuccess(NoticeBean... data)
                {
                    dialog.dismiss();
                    // Only the first element of the callback's varargs is used.
                    initData(data[0]);
                }

                @Override
                public void onFailure(Throwable throwable)
                {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Looks up the views on each call and applies all WebView settings before the page is loaded,
     * so they take effect for this content.
     */
    private void initData(NoticeBean noticeBean)
    {
        TextView notice_title = (TextView) findViewById(R.id.toolbar_title);
        WebView notice_content = (WebView) findViewById(R.id.notice_content);
        notice_title.setText(noticeBean.getNotice_title());
        //WebView加载web资源
        notice_content.getSettings().setJavaScriptEnabled(true);
        notice_content.setWebChromeClient(new WebChromeClient());
        notice_content.getSettings().setBuiltInZoomControls(false);
        // Pins text scaling at 100 percent, so the notice text is not enlarged or shrunk by the
        // device's font-size setting.
        notice_content.getSettings().setTextZoom(100);
        // Together with overview mode, lets the page use the viewport meta in the generated head
        // and fit its content to the screen width.
        notice_content.getSettings().setUseWideViewPort(true);
        notice_content.getSettings().setLoadWithOverviewMode(true);
        // The notice content goes into the body unchanged. The style stretches every image to full
        // width, and the viewport meta stops user scaling. The page is taken as it is, so the "%"
        // of the style and any "%" or "#" in the content are not read as URL escapes.
        notice_content.loadDataWithBaseURL(null, "<html><head><style>img{width:100%}</style>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">" +
                "</head><body>" + noticeBean.getNotice_content() + "</body></html>", "text/html;charset=utf-8", "utf-8", null);
    }
}
