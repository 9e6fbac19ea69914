/*
 * Shows a task page from a MiaoZhuanEntity in a WebView with a progress bar, and reports the task
 * as done once the page has fully loaded. When progress reaches 100, a background thread waits
 * five seconds and signals mhanlder, which sends a submit request built from the task id. A reply
 * with code 1 sets isgetmoney, which the back key hands to the caller with result code 200.
 * issubmit keeps the report to a single send, and is cleared when the reply cannot be parsed so
 * that a later load can retry.
 */
package com.tordanor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.PostBean;
import cc.md.near.m.util.PingRequest;

import com.garleto.near.app.model.MiaoZhuanEntity;
import com.tordanor.view.NumberProgressBar;
import com.belrizo.xsjzb333.R;

import net.tsz.afinal.annotation.view.ViewInject;

import zline.lane.LaneHttp;

public class SeeWebActivity extends SectActivity {

    @ViewInject(id = R.id.webView)
    WebView mWebView;
    @ViewInject(id = R.id.numberbar1)
    NumberProgressBar pb;

    /**
     * Task passed under the "url" extra; its apk address is the page loaded, and its id goes into
     * the report.
     */
    private MiaoZhuanEntity task;
    /**
     * True only after the server answered code 1; returned to the caller on back.
     */
    private boolean isgetmoney = false;
    /**
     * Set before the request goes out so repeated load-complete signals are dropped; reset when
     * the reply cannot be parsed.
     */
    private boolean issubmit = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        task = (MiaoZhuanEntity) getIntent().getSerializableExtra("url");
        mWebView.getSettings().setAllowFileAccess(true);
        pb.incrementProgressBy(1);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Both buttons cancel the load, so a page with a certificate error is not shown.
            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                // 设置对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SeeWebActivity.this);
                builder.setMessage("网站证书验证失败，无法打开");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton("关闭",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                handler.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        String urls = task.getApkaddress();
        if (!isBlank(urls) && !urls.startsWith("http")) {
            urls = "http://" + urls;
        }
        mWebView.loadUrl(urls);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                pb.setVisibility(View.VISIBLE);
                pb.setProgress(progress);
                // Each time progress reaches 100 a new delayed thread starts; the issubmit check
                // in the handler keeps the report to one send.
                if (progress >= 100) {

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The five-second wait runs off the main thread; the message then
                                // brings the work back to the main thread through mhanlder.
                                Thread.sleep(5000);
                                mhanlder.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }
        });
    }

    private Handler mhanlder = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 只报一次，离开后不再报
            if (issubmit || isFinishing()) {
                return;
            }
            issubmit = true;
            // The same query string, holding the task id, is passed as both arguments to
            // PingRequest.con2, and the result is the request URL.
            String purl = PingRequest.con2("miaozhuan_submit&id=" + task.getId()
                    + "&key=www", "miaozhuan_submit&id=" + task.getId()
                    + "&key=www");
            httpGet(purl, false, new LaneHttp.HttpCallback() {
                public void callback(String response, boolean progress) {
                    PostBean post = httpFormat(response,
                            PostBean.class);
                    // A null PostBean from httpFormat counts as failure; resetting issubmit lets a
                    // later load-complete signal try again.
                    if (post != null) {
                        if(post.getCode()==1){
                            isgetmoney=true;
                        }
                        ShowToast(post.getMsg());
                    } else {
                        issubmit = false;
                        showAlertDialog("赚钱失败，请重试！");
                    }
                }
            });
        }

        ;
    };


    @Override
    public void onListener() {


    }

    @Override
    public void onLoad() {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back always finishes with result 200 and the current isgetmoney flag, even while a
            // report is still pending.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                intent.putExtra("isgetmoney", isgetmoney);
                setResult(200, intent);
                finish();
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
