/*
 * Scans one file, named by the "path" extra, against an online antivirus service and shows the
 * verdict of each engine. A worker thread hashes the file, and a Handler on the UI thread then
 * drives the flow by message code: ask for a report by hash, upload the file when there is no
 * report, wait and ask again after a successful upload, and re-poll while results are only
 * partial. Every step reads and writes the shared flags scanCancelled, retryCount and
 * partialResult, and Back, Try again, Cancel and Delete end, restart or act on the scan. Results
 * fill a list through the inner adapter.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.antivirus.AntiVirusManager;
import com.brivanix.antivitus.antivitusapplication.antivirus.Md5Utils;
import com.brivanix.antivitus.antivitusapplication.antivirus.util.FileDeleter;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.PostFileResponse;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.Scans;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.VirusResponse;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.ProgressBarCircularIndeterminate;
import com.brivanix.antivitus.antivitusapplication.view.NumberProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 用于app内部手动点击扫描md5值
 */
public class MnualActivity extends UnLockActivity implements View.OnClickListener {

    /**
     * Gate for every scan-progress message. Once true, report, upload and result messages are
     * ignored until restartScan clears it.
     */
    private boolean scanCancelled = false;

    /**
     * Counts upload attempts: each 456 message adds one, and the 400 branch retries only while the
     * count is below 2.
     */
    private int retryCount = 0;
    private String fileHash;
    private VirusResponse virusResponse;
    /**
     * Backing list handed to the adapter. showResults clears and refills it in place, so the
     * adapter sees new rows without being given a new list.
     */
    private List<ResultItem> resultItems = new ArrayList<>();
    private ResultAdapter adapter;

    /**
     * One row of the result list: the engine name and the verdict string that engine returned.
     */
    class ResultItem{
        String name;
        String result;
    }
    /**
     * List adapter over the engine rows, reusing each row view through a holder stored in the
     * view's tag.
     */
    public class ResultAdapter extends BaseAdapter{
        @Override
        public Object getItem(int position) {
            return getResultItem(position);
        }

        private Context context;
        private LayoutInflater inflater;
        private List<ResultItem> items;
        public ResultAdapter(Context context, List<ResultItem> items) {
            this.context=context;
            this.inflater=LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public ResultItem getResultItem(int position){
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled convertView already carries its holder, so only a new view is inflated and
         * tagged. Every view is re-bound, because a reused view still shows its previous row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = inflater.inflate(R.layout.item_md5_result, parent, false);
                convertView.setTag(new ResultViewHolder(convertView));
            }
            bindItem(getResultItem(position), (ResultViewHolder)convertView.getTag());
            return convertView;
        }
        /**
         * Concatenating with "" turns a null name or result into the text "null" instead of
         * throwing. A result of exactly "safe" is drawn in black, and any other text, null
         * included, in red.
         */
        private void bindItem(ResultItem item, ResultViewHolder holder) {
            holder.nameView.setText(""+item.name);
            holder.resultView.setText(""+item.result);
            if("safe".equals(item.result)){
                holder.resultView.setTextColor(getResources().getColor(R.color.text_black));
            }else{
                holder.resultView.setTextColor(getResources().getColor(R.color.red));
            }
        }


        protected class ResultViewHolder{
            private TextView nameView;
            private TextView resultView;

            public ResultViewHolder(View itemView){
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                resultView = (TextView)itemView.findViewById(R.id.tv_result);
            }
        }
    }

    /**
     * The Handler is created while the activity is constructed, so it runs on the main looper.
     * Worker threads and the manager post codes here, which makes every view update below happen
     * on the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Asks for the report of the file by its hash. fileHash was set on the hashing
                // thread before this message was sent, so it is ready when the message is handled.
                case 123:
                    if (!scanCancelled){
                        mTvState.setText(String.format(getString(R.string.file_state), getString(R.string.file_scan)));
                        mTvTip.setText(getString(R.string.upload_check_waiting));
                        showCancelState();
                        mLv.setVisibility(View.GONE);
                        AntiVirusManager.requestReportByResource(handler, fileHash, mNpb);
                    }
                    break;

                // Uploads the file itself. The progress bar goes back to 0 and the retry count
                // rises before each attempt, and the upload counts toward the limit checked in the
                // 400 branch.
                case 456:
                    if (!scanCancelled){
                        retryCount++;
                        mNpb.setProgress(0);
                        AntiVirusManager.requestPostFileAntivirus(handler, file, mNpb);
                        mTvState.setText(String.format(getString(R.string.file_state), getString(R.string.file_upload)));
                        mTvTip.setText(getString(R.string.upload_check_waiting));
                        showCancelState();
                        mLv.setVisibility(View.GONE);
                    }
                    break;

                // Both codes end the scan. msg.obj carries the follow-up: "finish" closes the
                // screen, "again" restarts the scan, and any other value, null included, just
                // leaves the error state shown.
                case 500:
                case 800://sure to cancel
                    showErrorState(R.string.cancel_antivirus);
                    String message = (String)msg.obj;
                    scanCancelled = true;
                    AnalyticsTracker.getInstance(MnualActivity.this).sendEvent("文件扫描界面", "Handle", "扫描取消");
                    EventLogger.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "扫描取消");
                    if ("finish".equals(message)){
                        finish();
                    }else if ("again".equals(message)){
                        restartScan();
                    }
                    break;

                // Handles a report. A null report or code -1 goes to 700, code 1 is shown as
                // final, code 3 is shown as partial, and code 0 means there is no report yet, so
                // an upload follows. Any other code changes nothing.
                case 900://on results
                    if(!scanCancelled){
                        virusResponse = (VirusResponse)msg.obj;
                        if (virusResponse == null){
                            handler.sendEmptyMessage(700);
                            return;
                        }
                        int responseCode = virusResponse.getResponse_code();
                        switch (responseCode){
                            case 1:
                                mNpb.setProgress(99);
                                partialResult = false;
                                showResults();
                                AnalyticsTracker.getInstance(MnualActivity.this).sendEvent("文件扫描界面", "Handle", "文件获取结果成功---已完成");
                                EventLogger.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件获取结果成功---已完成");
                                break;
                            case 0:
                                mNpb.setProgress(1);
                                AnalyticsTracker.getInstance(MnualActivity.this).sendEvent("文件扫描界面", "Handle", "文件获取结果成功---没有结果(post文件)");
                                EventLogger.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件获取结果成功---没有结果(post文件)");
                                handler.sendEmptyMessage(456);
                                break;
                            case 3:
                                mNpb.setProgress(99);
                                partialResult = true;
                                showResults();
                                AnalyticsTracker.getInstance(MnualActivity.this).sendEvent("文件扫描界面", "Handle", "文件获取结果成功---部分完成");
                                EventLogger.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件获取结果成功---部分完成");
                                break;
                            case -1:
                                handler.sendEmptyMessage(700);
                                return;
                        }
                    }
                    break;

                // Upload accepted: after 2 seconds on a background thread, 123 asks for the report
                // again so the service has time to analyse the file.
                case 600://on success
                    if (!scanCancelled){
                        AnalyticsTracker.getInstance(MnualActivity.this).sendEvent("文件扫描界面", "Handle", "文件上传成功");
                        EventLogger.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件上传成功");
                        mNpb.setProgress(99);
                        mTvState.setText(String.format(getString(R.string.file_state), getString(R.string.scan_file)));
                        postFileResponse = (PostFileResponse)msg.obj;
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                SystemClock.sleep(2000);
                                handler.sendEmptyMessage(123);
                            }
                        }.start();
                    }
                    break;

                // Worked case: the first upload (sent from the code 0 branch) sets retryCount to
                // 1, so a failure retries after 1 second and sets it to 2. A second failure finds
                // 2 < 2 false and shows the upload error, so a fresh scan makes at most two upload
                // attempts.
                case 400:
                    if (!scanCancelled){
                        if (retryCount < 2){
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    SystemClock.sleep(1000);
                                    AnalyticsTracker.getInstance(MnualActivity.this).sendEvent("文件扫描界面", "Handle", "文件上传失败---再尝试");
                                    EventLogger.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件上传失败---再尝试");
                                    handler.sendEmptyMessage(456);
                                }
                            }.start();
                        }else{
                            AnalyticsTracker.getInstance(MnualActivity.this).sendEvent("文件扫描界面", "Handle", "文件上传失败---取消");
                            EventLogger.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件上传失败---取消");
                            showErrorState(R.string.upload_it_fail);
                        }
                    }
                    break;

                // Getting the report failed: show the error state, which leaves Back and Try again
                // on screen.
                case 700:
                    if(!scanCancelled){
                        AnalyticsTracker.getInstance(MnualActivity.this).sendEvent("文件扫描界面", "Handle", "文件获取结果失败---取消");
                        EventLogger.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件获取结果失败---取消");
                        showErrorState(R.string.scan_it_fail);
                    }
                    break;

                // Unlike the gated branches, this one runs even after a cancel. It sets the flag
                // so no later progress message changes the screen again.
                case 410:
                    AnalyticsTracker.getInstance(MnualActivity.this).sendEvent("文件扫描界面", "Handle", "文件不存在");
                    EventLogger.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "文件不存在");
                    scanCancelled = true;
                    showFatalError(R.string.file_no_find);
                    break;

                // Sent when hashing throws. It stops the scan the same way and shows the
                // parse-error state, which keeps Delete usable.
                case 710:
                    AnalyticsTracker.getInstance(MnualActivity.this).sendEvent("文件扫描界面", "Handle", "值不正确");
                    EventLogger.getInstance(getApplicationContext()).logEvent("文件扫描界面", "Handle", "值不正确");
                    scanCancelled = true;
                    showParseError(R.string.file_no_pars);
                    break;

            }
        }
    };

    /**
     * Resets the flags and views and hashes the file again. If hashing throws, the handler shows
     * that the file could not be read (710).
     */
    private void restartScan(){
        scanStarted = false;
        scanCancelled = false;
        retryCount = 0;
        setupViews();
        // scanStarted was just cleared above, so this branch always runs and the new hash replaces
        // the old fileHash.
        if(!scanStarted) {
            scanStarted = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        fileHash = Md5Utils.computeMd5(file);
                        handler.sendEmptyMessage(123);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(710);
                    }
                }
            }.start();
        }
    }

    @Bind(R.id.tv_file)
    TextView mTvFile;
    @Bind(R.id.tv_state)
    TextView mTvState;
    @Bind(R.id.tv_tip)
    TextView mTvTip;
    @Bind(R.id.lv)
    ListView mLv;
    @Bind(R.id.tv_safe)
    TextView mTvSafe;
    @Bind(R.id.bt_cancel)
    Button mBtCancel;
    @Bind(R.id.bt_delete)
    Button mBtDelete;
    @Bind(R.id.fl_bottom)
    LinearLayout mFlBottom;
    @Bind(R.id.npb)
    NumberProgressBar mNpb;
    @Bind(R.id.pbci)
    ProgressBarCircularIndeterminate mPbci;
    @Bind(R.id.bt_back)
    Button mBtBack;
    @Bind(R.id.bt_try_again)
    Button mBtTryAgain;
    private File file;
    private String filePath;
    private PostFileResponse postFileResponse;

    /**
     * Binding must come right after setContentView, because the bound fields are read by
     * setupViews further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mnual);
        ButterKnife.bind(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // A missing or empty path, or a file that does not exist, cancels the result and asks the
        // activity to finish.
        filePath = getIntent().getStringExtra("path");
        file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (TextUtils.isEmpty(filePath) || file == null || !file.exists()) {
            setResult(RESULT_CANCELED);
            finish();
        }
        setupViews();
        EventLogger.getInstance(getApplicationContext()).logEvent("屏幕浏览", "手动杀毒界面");
    }

    /**
     * Ending button set for a finished scan: Back and Delete are shown, and Cancel and Try again
     * are hidden.
     */
    private void showDeleteOnlyState(){
        mBtBack.setVisibility(View.VISIBLE);
        mBtTryAgain.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Button set after a recoverable error: Back and Try again.
     */
    private void showRetryState(){
        mBtBack.setVisibility(View.VISIBLE);
        mBtTryAgain.setVisibility(View.VISIBLE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.GONE);
    }

    /**
     * Button set while a scan is in progress: only Cancel.
     */
    private void showCancelState(){
        mBtBack.setVisibility(View.GONE);
        mBtTryAgain.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.VISIBLE);
        mBtDelete.setVisibility(View.GONE);
    }

    /**
     * The toolbar's up arrow closes the screen. Any other item returns false, so normal menu
     * handling goes on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return false;
    }

    /**
     * Puts every view back into the in-progress look: progress 0, spinner and tip visible, and the
     * normal bar color, undoing the red that the error states set. It also sets the click
     * listeners, which is harmless to repeat on a restart.
     */
    private void setupViews(){
        mTvFile.setText(String.format(getString(R.string.file_name), filePath));
        mTvState.setText(String.format(getString(R.string.file_state), "uploading"));
        mTvTip.setText(getString(R.string.upload_check_waiting));
        mTvTip.setVisibility(View.VISIBLE);
        mPbci.setVisibility(View.VISIBLE);
        mNpb.setProgress(0);
        mNpb.setProgressTextColor(getResources().getColor(R.color.pro));
        mNpb.setReachedBarColor(getResources().getColor(R.color.pro));
        mBtCancel.setOnClickListener(this);
        mBtDelete.setOnClickListener(this);
        mBtBack.setOnClickListener(this);
        mBtTryAgain.setOnClickListener(this);
        showCancelState();
    }

    /**
     * Makes onStart hash and start only once per activity, however often the screen comes back to
     * the front.
     */
    boolean scanStarted = false;
    @Override
    protected void onStart() {
        super.onStart();
        // Hashing runs on a worker thread, and the report request (123) is posted back to the
        // handler. If hashing throws, 710 is sent instead. The scan starts once; coming back to
        // the screen keeps it running or its result shown.
        if(!scanStarted) {
            scanStarted = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        fileHash = Md5Utils.computeMd5(file);
                        handler.sendEmptyMessage(123);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(710);
                    }
                }
            }.start();
        }
    }

    /**
     * Recoverable error view with a red progress bar and a toast. showRetryState runs last, so its
     * buttons (Back and Try again) are what stay visible.
     */
    private void showErrorState(@StringRes int id){
        mTvState.setText(String.format(getString(R.string.file_state), getString(id)));
        mTvTip.setVisibility(View.GONE);
        mLv.setVisibility(View.GONE);
        mPbci.setVisibility(View.GONE);
        mTvSafe.setVisibility(View.GONE);
        mNpb.setReachedBarColor(getResources().getColor(R.color.red));
        mNpb.setProgressTextColor(getResources().getColor(R.color.red));
        mBtDelete.setVisibility(View.VISIBLE);
        mBtCancel.setVisibility(View.GONE);
        showRetryState();
        Toast.makeText(this, getString(id), Toast.LENGTH_SHORT).show();
    }

    /**
     * State for a file that is not found: the red text is shown, but the delete button is
     * disabled, so only Back works. The progress bar color is left as it is.
     */
    private void showFatalError(@StringRes int id){
        mTvState.setText(String.format(getString(R.string.file_state), getString(id)));
        mTvTip.setVisibility(View.GONE);
        mLv.setVisibility(View.GONE);
        mTvSafe.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.VISIBLE);
        mBtDelete.setEnabled(false);
        showDeleteOnlyState();
        Toast.makeText(this, getString(id), Toast.LENGTH_SHORT).show();
    }

    /**
     * Like the not-found state, but Delete stays enabled and the bar turns red.
     */
    private void showParseError(@StringRes int id){
        mTvState.setText(String.format(getString(R.string.file_state), getString(id)));
        mTvTip.setVisibility(View.GONE);
        mLv.setVisibility(View.GONE);
        mTvSafe.setVisibility(View.GONE);
        mBtCancel.setVisibility(View.GONE);
        mBtDelete.setVisibility(View.VISIBLE);
        showDeleteOnlyState();
        mNpb.setReachedBarColor(getResources().getColor(R.color.red));
        mNpb.setProgressTextColor(getResources().getColor(R.color.red));
        Toast.makeText(this, getString(id), Toast.LENGTH_SHORT).show();
    }


    /**
     * Set by the 900 branch just before showResults runs: false for a complete report (code 1),
     * true for a partial one (code 3).
     */
    private boolean partialResult = false;
    /**
     * Turns each key of the engine map into a row and decides whether this report is final.
     */
    private void showResults(){
        mBtCancel.setEnabled(true);
        HashMap<String, Scans> scans = virusResponse.getScans();
        Set<String> engines = scans.keySet();
        resultItems.clear();
        for(String engineName : engines){
            ResultItem item = new ResultItem();
            item.name = engineName;
            item.result = scans.get(engineName).getResult();
            resultItems.add(item);
        }
        mLv.setVisibility(View.VISIBLE);
        mTvSafe.setVisibility(View.GONE);

        // The report is final when the scan was cancelled, the report is complete, or any engine
        // has already flagged the file. For example, a partial report with 0 positives is not
        // shown yet and is polled again, but a partial report with 2 positives ends the scan at
        // once.
        if (scanCancelled || !partialResult || virusResponse.getPositives() > 0){
            mNpb.setProgress(100);
            mTvState.setText(String.format(getResources().getString(R.string.file_state), getString(R.string.scan_end)));
            mTvTip.setVisibility(View.VISIBLE);
            mBtCancel.setVisibility(View.GONE);
            mBtDelete.setVisibility(View.VISIBLE);
            adapter = new ResultAdapter(this, resultItems);
            mLv.setAdapter(adapter);
            mPbci.setVisibility(View.GONE);
            showDeleteOnlyState();
        }else{
            // After 2 seconds this polls the report again through 123. The result list is not
            // given an adapter until a final report arrives.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    partialResult = false;
                    SystemClock.sleep(2000);
                    handler.sendEmptyMessage(123);
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        partialResult = false;
        // Replies and polls still in flight are dropped once the screen is gone.
        scanCancelled = true;
    }

    /**
     * The three scan buttons do not change the views here. They call the manager with this
     * handler, which reaches the screen through the 500/800 branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_cancel:
                AntiVirusManager.cancelScan(handler);
                break;

            // "finish" and "again" are the strings that branch compares against msg.obj, to close
            // the screen or to call restartScan.
            case R.id.bt_back:
                AntiVirusManager.cancelScanWithMessage(handler, "finish");
                break;

            case R.id.bt_try_again:
                AntiVirusManager.cancelScanWithMessage(handler, "again");

                break;

            // Closes the screen only when FileDeleter reports success. On failure it shows a toast
            // and keeps the current state.
            case R.id.bt_delete:
                if(FileDeleter.deleteFile(file)){
                    Toast.makeText(this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(this, getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
