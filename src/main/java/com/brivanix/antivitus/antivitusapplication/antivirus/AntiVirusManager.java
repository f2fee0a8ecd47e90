/*
 * Sends file lookups to a threat-intel HTTP API and reports the outcome to a caller's Handler as
 * integer message codes. There are three request paths: look up a report by an MD5Entity's hash,
 * upload a file for scanning with progress pushed to a NumberProgressBar, or look up a report by a
 * resource string. Each path keeps its last RequestCall in a static field so the matching cancel
 * method can abort it from a background thread and then notify the handler. Each request obtains
 * one Message up front and sends it exactly once, from either the early check or the callback.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivanix.antivitus.antivitusapplication.antivirus.entity.MD5Entity;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.PostFileResponse;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.VirusResponse;
import com.brivanix.antivitus.antivitusapplication.view.NumberProgressBar;
import okhttp3.Call;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

public class AntiVirusManager {
    /**
     * Static and single-slot, so only the most recent call of each kind can be cancelled. A new
     * request replaces the previous reference.
     */
    private static RequestCall reportCall;
    private static RequestCall scanCall;
    private static RequestCall reportByResourceCall;

    /** The threat-intel host: the system property threatintel.host, read at each request. */
    private static String host() {
        return System.getProperty("threatintel.host", "https://x.threatbook.cn");
    }
    /**
     * 根据md5拿到病毒分析接口
     */
    public static void requestFileReport(final Context context, final Handler handler, final MD5Entity md5Entity){
        // obj is set to the entity before sending, so both the error and success messages hand the
        // same entity back to the handler.
        final Message msg = handler.obtainMessage();
        msg.obj = md5Entity;
        String md5 = md5Entity.getMD5();
        reportCall = OkHttpUtils
                .post()
                .tag(host() + "/api/v1/file/report")
                .url(host() + "/api/v1/file/report")
                .addParams("apikey", "YOUR_API_KEY")
                .addParams("resource", md5)
                .build();
        // VirusResponseCallback parses the body before onResponse runs, so the object received
        // here is a VirusResponse or null.
        reportCall.execute(new VirusResponseCallback() {
            @Override
            public void onError(Call call, Exception e) {
                //处理请求错误
                msg.what = 100;
                // On failure the entity goes back with code 100 and no response attached.
                handler.sendMessage(msg);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((VirusResponse) response);
            }

            public void handleResponse(VirusResponse response){
                msg.what = 200;
                // The parsed report is attached to the entity itself, which is already in msg.obj,
                // so the receiver reads it from there under code 200.
                md5Entity.setResponse(response);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 取消扫描
     */
    public static void cancelReport(final Handler handler){
        // Cancelling runs on a new thread. Code 300 is sent whether or not a report call had ever
        // been made.
        new Thread(){
            @Override
            public void run() {
                super.run();
                if(reportCall != null){
                    reportCall.cancel();
                }
                handler.sendEmptyMessage(300);
            }
        }.start();
    }

    /**
     * 根据上传的文件获取病毒数据的接口
     */
    public static void requestPostFileAntivirus(final Handler handler, File file, final NumberProgressBar numberProgressBar){
        // A one-element array lets the anonymous callback update the last reported percent.
        final int[] curProgress = {0};
        final Message msg = handler.obtainMessage();
        // A null or missing file sends 410 straight away, and no upload is started.
        if(file == null || (!file.exists())){
            System.out.println("AntiVirusManager.requestPostFileAntivirus------文件不存在");
            msg.what = 410;
            handler.sendMessage(msg);
            return;
        }
        String name = file.getName();
        scanCall  = OkHttpUtils.post()
                .url(host() + "/api/v1/file/scan")
                .addParams("apikey", "YOUR_API_KEY")
                .addFile("file", name, file)
                .build();
        scanCall.execute(new PostFileResponseCallback() {
            @Override
            public void onError(Call call, Exception e) {
                //处理请求错误
                System.out.println("AntiVirusManager.requestPostFileAntivirus------错误");
                msg.what = 400;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((PostFileResponse) response);
            }

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                // The fraction is truncated to a whole percent, and the bar is updated only when
                // that percent changes. For example, 0.456 and 0.459 both give 45, so the bar is
                // updated once.
                int currentProgress = (int)(progress * 100);
                if(curProgress[0] != currentProgress){
                    curProgress[0] = currentProgress;
                    // curProgress keeps the true 100, but the bar shows 99. A finished upload
                    // therefore never fills the bar here, and the 600 message follows when the
                    // response is parsed.
                    if(currentProgress == 100){
                        currentProgress--;
                    }
                    System.out.println("AntiVirusManager.requestPostFileAntivirus------" + currentProgress);
                    numberProgressBar.setProgress(currentProgress);
                }
            }

            public void handleResponse(PostFileResponse response){
                System.out.println("AntiVirusManager.requestPostFileAntivirus------上传成功");
                msg.what = 600;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 取消扫描
     */
    public static void cancelScan(final Handler handler){
        // Sends 500 after cancelling, even if no scan was running.
        new Thread(){
            @Override
            public void run() {
                super.run();
                if(scanCall != null){
                    scanCall.cancel();
                }
                handler.sendEmptyMessage(500);
            }
        }.start();
    }

    /**
     * 取消扫描
     */
    public static void cancelScanWithMessage(final Handler handler, final String msgStr){
        // Same code 500 as cancelScan, but carries the caller's string in obj for the receiver to
        // show or log.
        new Thread(){
            @Override
            public void run() {
                super.run();
                if(scanCall != null){
                    scanCall.cancel();
                }
                Message msg = handler.obtainMessage();
                msg.obj = msgStr;
                msg.what = 500;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     *
     * 根据resource获取病毒报告的接口
     * @param handler 上传上来的handler，确保任务可以在需要的界面完成
     */
    public static void requestReportByResource(final Handler handler, String resource, final NumberProgressBar numberProgressBar){
        final int[] curProgress = {0};
        final Message msg = handler.obtainMessage();
        // An empty or null resource sends 710 without making a request.
        if(TextUtils.isEmpty(resource)){
            msg.what = 710;
            handler.sendMessage(msg);
            return;
        }
        reportByResourceCall  = OkHttpUtils.post()
                .url(host() + "/api/v1/file/report")
                .addParams("apikey", "YOUR_API_KEY")
                .addParams("resource", resource)
                .build();
        reportByResourceCall.execute(new VirusResponseCallback() {
            @Override
            public void onError(Call call, Exception e) {
                //处理请求错误
                msg.what = 700;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((VirusResponse) response);
            }

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
            }

            public void handleResponse(VirusResponse response){
                System.out.println("response------>" + response);
                // Success sends code 900 with the parsed report, possibly null, as obj. Failure
                // sends 700.
                msg.obj = response;
                msg.what = 900;
                handler.sendMessage(msg);
            }
        });
    }
}
