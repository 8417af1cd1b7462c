/*
 * Plays the splash animation and, at the same time, loads the stored user's villages, then sends
 * the user to the guide, login, main or add-village screen once both are done. The animation's
 * start begins the load. The flags dataLoaded and animLoaded let whichever finishes second, the
 * load callback or the animation end, make the routing decision. A failed load goes straight to
 * login. Push-service lifecycle calls are passed on in onCreate, onResume and onPause.
 */
package com.community.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.jpush.android.api.JPushInterface;

import com.community.app.R;
import com.community.app.bean.UserBean;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.community.app.utils.VillageManager;
import com.hyphenate.chat.EMClient;

/**
 * 启动动画界面
 */
public class SplashActivity extends Activity implements Animation.AnimationListener {

    /**
     * Application context, used for every intent, preference read and push call in this activity.
     */
    private Context context;

    /**
     * Set when the village load succeeds, or at animation start when no user is stored.
     */
    private boolean dataLoaded;
    /**
     * Set as onAnimationEnd begins and read by the load callback to know whether routing was
     * skipped.
     */
    private boolean animLoaded;
    /**
     * True only when a successful load returned an empty village list; it picks the add-village
     * screen instead of the main screen.
     */
    private boolean empty;

    /**
     * Runs only when the village load finishes after the animation has already ended; it takes
     * the same decision as onAnimationEnd.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Null is fine here because onAnimationEnd never reads its argument.
            onAnimationEnd(null);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.context = this.getApplicationContext();
        //初始化推送服务
        JPushInterface.init(this);
        //加载动画
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_splash);
        anim.setAnimationListener(this);
        // Starting the animation triggers onAnimationStart, which is where the village load
        // begins.
        findViewById(R.id.activity_splash_img).startAnimation(anim);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        UserBean bean = SharedPerferenceUtils.getLocalUser(context);
        if (bean != null) {
            VillageManager.getInstance()
                    .loadUserVillage(bean.getUser_id(), new VillageManager.LoadCallback() {
                        @Override
                        public void onLoadSuccessed() {
                            dataLoaded = true;

                            if (VillageManager.getInstance().getVillageList().isEmpty()) {
                                empty = true;
                            }

                            // If the animation already ended, onAnimationEnd saw dataLoaded false
                            // and did nothing, so the handler runs it again now.
                            if (animLoaded) {
                                handler.sendEmptyMessage(0);
                            }
                        }

                        @Override
                        public void onLoadFailure() {
                            ToastUtils.show(context, "用户信息加载失败");
                            // As with no stored user: the login screen loads the villages again.
                            startActivity(new Intent(context, LoginActivity.class));
                            finish();
                        }
                    });
        } else {
            // There is nothing to load without a stored user, so routing can go to the guide or
            // the login screen as soon as the animation ends.
            dataLoaded = true;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //启动动画结束
        animLoaded = true;
        // If the data is not ready yet, nothing happens here. For example, a load that outlasts
        // the animation leaves animLoaded true and dataLoaded false, so the callback later posts
        // to the handler and this runs again.
        if (dataLoaded) {
            //第一次启动
            if (SharedPerferenceUtils.isFirstLaunch(context)) {
                startActivity(new Intent(context, GuideActivity.class));
                // The flag is stored after the guide starts, so the next launch skips the guide.
                SharedPerferenceUtils.storeFirstLaunch(context);
            } else {
                //本地有用户数据
                if (SharedPerferenceUtils.getLocalUser(context) != null) {
                    //未登陆 跳转到登陆界面
                    if (!EMClient.getInstance().isLoggedInBefore()) {
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                        // The early return keeps the finish call below from running a second time.
                        return;
                    }

                    if (!empty) {
                        startActivity(new Intent(context, MainActivity.class));
                    }else{
                        startActivity(new Intent(context,AddUserVillageActivity.class));
                    }
                } else {//未登陆
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                }
            }
            // Closes the splash for the guide, main and add-village routes, so pressing back does
            // not return to it.
            finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(context);
    }
}
