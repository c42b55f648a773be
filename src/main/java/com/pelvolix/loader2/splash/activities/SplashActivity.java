/*
 * Shows a splash screen that checks connectivity, then either shows up to three cached ad images
 * in turn or starts their download and goes straight to MainActivity. onCreate makes the status
 * bar transparent and sends a request with one-second timeouts. Failure opens MainActivity;
 * success builds the first ADBean and passes it to adWork on the UI thread. Each shown ad gets a
 * three-second skip countdown, and its finish moves on through adtimes until the third opens
 * MainActivity. Tapping the image opens ADActivity, tapping skip opens MainActivity, and both stop
 * the countdown.
 */
package com.pelvolix.loader2.splash.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.pelvolix.loader2.ORMLite.main.MainActivity;
import com.pelvolix.loader2.R;
import com.pelvolix.loader2.splash.bean.ADBean;
import com.pelvolix.loader2.splash.service.ADIntentService;
import com.pelvolix.loader2.splash.util.SPManager;
import com.pelvolix.loader2.splash.util.TypeUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "LogDemo";

    private TextView mVersionTV;
    //下载进度条
    private volatile int currentProgress = 0;
    private int add = 0;
    public static int addownover  ;
    private ProgressDialog pd1 = null;
    private ProgressDialog pd2 = null;

    private CountDownTimer mDownTimer;
    private boolean mIsStopTimer;
    private ADBean mAdBean;
    /**
     * Runs on the main thread, so background threads report through SetMsg. Message 44 marks
     * loading as done and dismisses pd2, which loading must already have created; any later
     * message also dismisses it once progress has reached 100.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            String sValues = (String) msg.obj;
            Log.i("jdoe", "handle!!!!!!"+what+sValues);
            switch (what) {
                case 44:
                    currentProgress = 100;
                    pd2.dismiss();
                    break;
            }
            if (currentProgress >= 100) {
                if (pd2 != null) {
                    pd2.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TAG", "jdoe splash start ");
        setContentView(R.layout.activity_start);
        invadeStatusBar();
        initNet();
    }


    //获取文件大小
    public int getfilesize(String path) {
        File file = new File(path);
        // File.length returns 0 for a missing file, so 0 means no usable cached ad; the long
        // result is cast to int.
        int filesize = (int) file.length();
        Log.i("tag", "path=" + path+"  jdoe filesize= "+filesize);
        return filesize;
    }

    //获取网络文件大小
    public int getnetworkfilesize1(String addurl1) {
        URL url;
        int filesize=0;
        // The argument is appended to a fixed host, e.g. "/ad2.png" gives that host followed by
        // /ad2.png. Android rejects network I/O on the main thread, so this must run on a worker
        // thread. It returns the server's content length, -1 when that is unknown, or 0 if the
        // connection throws.
        String urlstring="http://www.adhost.example"+addurl1;
        Log.i("jdoe", "urlString=" + urlstring);
        try {
            url = new URL(urlstring);
            HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
            // getContentLength swallows a failed connection as -1, so connect first.
            urlcon.connect();
            filesize =urlcon.getContentLength();
            urlcon.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("jdoe", "urlString=" + urlstring +"jdoe filesize= "+filesize);
        return filesize;
    }


    private void initNet() {

        // 1.发送http请求
        String dataUrl = "https://www.baidu.com";
        final Request request = new Request.Builder()
                .url(dataUrl)
                .build();
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.MILLISECONDS)
                .readTimeout(1000, TimeUnit.MILLISECONDS)
                .writeTimeout(1000, TimeUnit.MILLISECONDS)
                .build();
        // enqueue runs these callbacks on an OkHttp worker thread, which is why the success path
        // posts adWork through runOnUiThread; any failure, including a timeout after one second,
        // skips the ads.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                startActivity(MainActivity.class);
                finish();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only reachability matters here, so the body is closed unread and the first ad's
                // fields are fixed values.
                response.close();
                String currentADurl="http://www.adhost.example/";
                String adtitle= "PARTY HUB" ;
                String adurl= "http://www.partyhub.example" ;

                mAdBean = new ADBean(adtitle, currentADurl, adurl);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adWork(mAdBean);
                    }
                });
            }
        });


    }
    //上线广告轮询
        private void ad2work() {
                    // Builds the second ad's bean and passes it to adWork1; it is called from the
                    // countdown's finish, where runOnUiThread runs the task at once because that
                    // is already the UI thread.
                    String currentADurl="http://www.adhost.example/ad2.png";
                    String adtitle= "PARTY HUB" ;
                    String adurl= "http://www.partyhub.example" ;
            Log.i("TAG", "jdoe ad "+currentADurl );
                    mAdBean = new ADBean(adtitle, currentADurl,  adurl);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            adWork1(mAdBean);
                        }
                    });
               }

        private void ad3work() {
        // Builds the third ad's bean and passes it to adWork2, in the same way as ad2work.
        String currentADurl="http://www.adhost.example/ad3.png";
        String adtitle= "PARTY HUB" ;
        String adurl= "http://www.partyhub.example" ;
        Log.i("TAG", "jdoe ad "+currentADurl );
        mAdBean = new ADBean(adtitle, currentADurl,  adurl);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adWork2(mAdBean);
            }
        });
    }


    public void loading() {
        // Resets progress and shows a spinner, then starts a thread that only polls
        // currentProgress every 100 ms until message 44 or onDestroy sets it to 100.
        currentProgress = 0;
        add = 0;
        // Not cancellable, so it stays up until message 44 arrives or the screen is destroyed.
        pd2 = new ProgressDialog(this);
        pd2.setMax(100);
        pd2.setTitle("PARTY HUB! Song Loader for APP.");
        pd2.setMessage("loading...");
        pd2.setCancelable(false);
        pd2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd2.setIndeterminate(false);
        pd2.show();

        new Thread() {
            @Override
            public void run() {
                while (currentProgress < 100) {

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    //子线程通过handler向主线程传递数据
    public void SetMsg(int sWhat, String sValues) {
        // Can be called from a worker thread; Message.obtain reuses a pooled message, and the
        // handler receives it on the main thread.
        Message msg = Message.obtain();
        msg.obj = sValues;
        msg.what = sWhat;
        handler.sendMessage(msg);
    }

    private void adWork(final ADBean bean) {
        //如果文件不存在则弹出对话框提示进度
        String AdfilePath = SPManager.getADFilePath(SplashActivity.this);
        Log.i("TAG", "jdoe filepath "+AdfilePath );
        // Starts at 1 so a blank path is decided by the path check alone; with a path, a size of 0
        // for a missing or empty file takes the download branch.
        int ADfilesize =1;
        if (!TypeUtil.isBlank(AdfilePath)) {
            ADfilesize = getfilesize(AdfilePath);
        }
        Log.i("TAG", "jdoe size "+ADfilesize );
        addownover = 0;
        if (!TypeUtil.isBlank(AdfilePath)&&ADfilesize!=0) {//本地已经存在广告文件
            initViews(AdfilePath);
        } else {//进度条类
            // Shows the dialog, opens MainActivity, starts ADIntentService with the first image
            // URL as downUrl and finishes; onDestroy then dismisses the dialog.
            loading();//显示下载框
            Intent i = new Intent(this,
                    ADIntentService.class);
            Log.i("TAG", "jdoe ad bean.geturl "+bean.getImgUrl() );
             Intent intent = new Intent(this,
                MainActivity.class);
               startActivity(intent);//启动主程序
            i.putExtra("downUrl" , bean.getImgUrl());
            startService(i);
            Log.i("TAG", "jdoe addownover "+addownover );
            finish();
        }
    }
    private void adWork1(final ADBean bean) {
        String AdfilePath = SPManager.getADFilePath1(SplashActivity.this);
        Log.i("TAG", "jdoe1 "+AdfilePath );
        // Unlike adWork, only a blank stored path starts a download; a stored path is shown
        // without checking the file's size.
        if (TypeUtil.isBlank(AdfilePath)) {//本地没有广告文件，开始下载
            Intent i = new Intent(this,
                    ADIntentService.class);
            Log.i("TAG", "jdoe ad bean.geturl "+bean.getImgUrl() );
            i.putExtra("downUrl" , bean.getImgUrl());
            startService(i);
         showToast("download AD PIC");
            startActivity(MainActivity.class);
            finish();
        } else {
            initViews(AdfilePath);
        }
    }
    private void adWork2(final ADBean bean) {
        String AdfilePath = SPManager.getADFilePath2(SplashActivity.this);
        Log.i("TAG", "jdoe2 "+AdfilePath );
        // Same flow as adWork1, using the stored path and bean of the third ad.
        if (TypeUtil.isBlank(AdfilePath)) {//本地没有广告文件，开始下载
            Intent i = new Intent(this,
                    ADIntentService.class);
            Log.i("TAG", "jdoe ad bean.geturl "+bean.getImgUrl() );
            i.putExtra("downUrl" , bean.getImgUrl());
            startService(i);
            showToast("download AD PIC");
            startActivity(MainActivity.class);
            finish();
        } else {
            initViews(AdfilePath);
        }
    }
    //显示广告页并开始倒计时
    private void initViews(String adValue) {
        // Replacing the content view lets each ad in the chain reuse the same layout, with a fresh
        // timer and listeners each time.
        setContentView(R.layout.ad_layout);
        final View layout = findViewById(R.id.splash_rl);
        ImageView imageView = (ImageView) findViewById(R.id.splash_iv);
        final Button button = (Button) findViewById(R.id.splash_bn);
        Log.i("TAG", "jdoe adValue "+adValue );
        if (!TypeUtil.isBlank(adValue)) {
            // The layout and skip button are set visible only when Glide delivers the image; with
            // a blank path nothing loads, yet the countdown below still runs.
            Glide.with(this).load(adValue).placeholder(R.drawable.start_background).crossFade().into(new GlideDrawableImageViewTarget(imageView) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    layout.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                }
            });
        }
        // Three seconds with a tick each second; onTick uses integer division, so 2400 ms left
        // shows "skip 2s".
        mDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText("skip " + millisUntilFinished / 1000 + "s");
            }
            @Override
            public void onFinish() {
                button.setText("skip 0s");
                // 依次轮播广告，最后进入主程序
                if(!mIsStopTimer){
                    Log.i("TAG", "jdoe go to mainactivity "+mIsStopTimer );
                    // adtimes steps from 0 to 1 to 2: the first finish loads the second ad, the
                    // next loads the third, and the third resets it to 0 and opens MainActivity.
                    if (adtimes == 0) {
                        ad2work();
                        adtimes = 1;
                    }else if (adtimes == 1){
                        ad3work();
                        adtimes = 2;
                    }else{
                            adtimes = 0;
                            startActivity(MainActivity.class);
                         finish();
                    }
                }
            }
        };
        mDownTimer.start();
        button.setOnClickListener(this);
        layout.setOnClickListener(this);
    }
    /**
     * Counts finished countdowns for this screen instance and sets the ad order in onFinish.
     */
    int adtimes = 0;
    protected void invadeStatusBar(){
        // Applies only on API 21 and above, where the content is drawn under a transparent status
        // bar; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //布局延伸到状态栏下
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches stop the countdown first so no further ad or MainActivity launch follows;
        // mAdBean is the bean of the ad currently shown.
        switch (v.getId()) {
            case R.id.splash_rl: //跳转到广告详情
                showToast("Click for details!");
                stopDownTimer();
                Intent intent = new Intent(this , ADActivity.class);
                intent.putExtra("title" , mAdBean.getTitle());
                intent.putExtra("url" , mAdBean.getContentUrl());
                startActivity(intent);
                finish();
                break;

            case R.id.splash_bn: //跳转到主页面
                showToast("Click skip!");
                stopDownTimer();
                startActivity(MainActivity.class);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown, the loading dialog and its polling thread with the screen.
        stopDownTimer();
        currentProgress = 100;
        if (pd2 != null) {
            pd2.dismiss();
        }
        super.onDestroy();
    }

    private void stopDownTimer() {
        if (mDownTimer != null) {
            mDownTimer.cancel();
        }
        // Set even when no timer exists, so a timer started later still does not move the chain
        // on.
        mIsStopTimer = true;
    }

    /**
     * Overload taking a class, used by the MainActivity launches.
     */
    private void startActivity(Class className) {
        Intent intent = new Intent(this, className);
        startActivity(intent);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
