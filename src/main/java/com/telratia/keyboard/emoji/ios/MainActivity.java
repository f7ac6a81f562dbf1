/*
 * Shows a loading screen over a background from BlurBitmapUtil, pops in iv_shot, iv_keyboard and
 * iv_smile_face one after another, and counts 0 to 100% while an interstitial ad loads. The
 * counter's end and the ad's load each set a flag and call checkLoadingDone. That method hides the
 * loading layout once the counter is done, and shows the ad only when both flags are true.
 * onResume checks whether the package in APP_ID is installed and points tv_apply either at
 * launching that app with this package's name or at its store page.
 */
package com.telratia.keyboard.emoji.ios;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ios.keyboard.emoji.iphone.R;
import com.telratia.keyboard.emoji.ios.utils.BlurBitmapUtil;
import com.telratia.keyboard.emoji.ios.utils.HandlerUtils;
import com.telratia.keyboard.emoji.ios.utils.tools.ToolUtils;
import com.telratia.keyboard.emoji.ios.utils.view.ProceedTextView;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    private ProceedTextView pv_one;
    private TextView tv_apply;
    private TextView tv_percent;
    private ImageView iv_shot;
    private ImageView iv_keyboard;
    private ImageView iv_smile_face;
    private ImageView iv_middle;
    /**
     * Assigned in onCreate before initStatusBar, which reads it.
     */
    private Activity mContext;
    private Handler handler;
    /**
     * Refreshed on every onResume; it picks the label and click action that tv_apply gets.
     */
    private boolean hasInstallMainApp = false;
    private static final String APP_ID = "sticker.emoji.keyboards";
    private InterstitialAd mInterstitialAd;
    /**
     * Set when the 6000 ms counter ends; from then on, any checkLoadingDone call hides the loading
     * layout.
     */
    private boolean percentDone;
    /**
     * Set only when the ad loads while mInterstitialAd is still non-null; a failed load leaves it
     * false, so the ad is then never shown.
     */
    private boolean adOK;
    private View mLoadingLayout;
    /**
     * Kept in a field so checkLoadingDone and onDestroy can stop the intro sequence.
     */
    private AnimatorSet set;
    private ValueAnimator percentAnimator;
    private ObjectAnimator moveLightAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initStatusBar, which passes mContext to ToolUtils.setTransparentBar.
        mContext = this;
        handler = new Handler();
        initStatusBar();
        setContentView(R.layout.activity_main);
        initView();
        // The ad request starts at once, so it has the 1000 ms delay plus the 6000 ms count, 7 s
        // in all, before the counter reaches 100%.
        loadFullScreenAd();
        // 延迟1秒钟播放动画
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPercentAnimation();
            }
        }, 1000);
    }

    /**
     * Runs from onCreate one second after launch. The 6000 ms percent counter and the phone glow
     * share one duration so they finish together; the counter's end sets percentDone and calls
     * checkLoadingDone.
     */
    private void startPercentAnimation() {
        // 移动手机的光
        moveLightAnimator = ObjectAnimator.ofFloat(pv_one, "movePercent", 0, 1f);
        //6000ms内完成100%数字变化
        moveLightAnimator.setDuration(6000);
        moveLightAnimator.setInterpolator(new LinearInterpolator());
        moveLightAnimator.start();
        percentAnimator = ValueAnimator.ofInt(0, 100);
        percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // No interpolator is set on this animator, so the default accelerate-decelerate
                // curve applies: the count climbs slowly at both ends and reads 50% at 3000 ms.
                int percent = (int) animation.getAnimatedValue();
                tv_percent.setText(percent + "%");
            }
        });
        percentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the counter raises this flag; the glow animator's end is not watched.
                percentDone = true;
                checkLoadingDone();
            }
        });
        percentAnimator.setDuration(6000);
        percentAnimator.start();
        //截屏动画
        final ObjectAnimator shotScaleX = ObjectAnimator.ofFloat(iv_shot, "ScaleX", 0, 1.1f, 1);
        final ObjectAnimator shotScaleY = ObjectAnimator.ofFloat(iv_shot, "ScaleY", 0, 1.1f, 1);
        shotScaleX.setInterpolator(new LinearInterpolator());
        shotScaleY.setInterpolator(new LinearInterpolator());
        shotScaleX.setDuration(500);
        shotScaleY.setDuration(500);
        // The X and Y animators start together, so the Y animator's start listener is enough to
        // reveal iv_shot for both.
        shotScaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv_shot.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        //截屏渐变消失
        ValueAnimator shotBlinkAnimator = ValueAnimator.ofInt(0, 1, 2, 3);
        shotBlinkAnimator.setInterpolator(new LinearInterpolator());
        shotBlinkAnimator.setDuration(200);
        shotBlinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (int) animation.getAnimatedValue();
                switch (frame) {
                    case 0:
                        iv_shot.setVisibility(View.GONE);
                        break;
                    case 1:
                        iv_shot.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        iv_shot.setVisibility(View.GONE);
                        break;
                    case 3:
                        iv_shot.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        //键盘动画
        final ObjectAnimator keyBoardScaleX = ObjectAnimator.ofFloat(iv_keyboard, "ScaleX", 0, 1.1f, 1);
        final ObjectAnimator keyBoardScaleY = ObjectAnimator.ofFloat(iv_keyboard, "ScaleY", 0, 1.1f, 1);
        keyBoardScaleX.setDuration(400);
        keyBoardScaleY.setDuration(400);
        keyBoardScaleX.setInterpolator(new LinearInterpolator());
        keyBoardScaleY.setInterpolator(new LinearInterpolator());

        //键盘动画开始键盘显示
        keyBoardScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv_keyboard.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        //键盘动画结束，截屏图消失
        keyBoardScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                iv_shot.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
        //笑脸动画
        final ObjectAnimator smileScaleX = ObjectAnimator.ofFloat(iv_smile_face, "ScaleX", 0, 1.1f, 1);
        final ObjectAnimator smileScaleY = ObjectAnimator.ofFloat(iv_smile_face, "ScaleY", 0, 1.1f, 1);
        smileScaleX.setDuration(400);
        smileScaleY.setDuration(400);
        smileScaleX.setInterpolator(new LinearInterpolator());
        smileScaleY.setInterpolator(new LinearInterpolator());
        //笑脸动画开始，笑脸显示
        smileScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv_smile_face.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        //两个简单移动动画
        final ObjectAnimator smile_move = ObjectAnimator.ofFloat(iv_smile_face, "TranslationY", 0, -ToolUtils.dp2px(this, 5), 0, ToolUtils.dp2px(this, 5), 0);
        final ObjectAnimator keyboard_move = ObjectAnimator.ofFloat(iv_keyboard, "TranslationY", 0, ToolUtils.dp2px(this, 5), 0, -ToolUtils.dp2px(this, 5), 0);
        // Each cycle starts and ends at 0, so restarting causes no jump.
        smile_move.setRepeatMode(ObjectAnimator.RESTART);
        keyboard_move.setRepeatMode(ObjectAnimator.RESTART);
        smile_move.setInterpolator(new LinearInterpolator());
        keyboard_move.setInterpolator(new LinearInterpolator());
        smile_move.setRepeatCount(ObjectAnimator.INFINITE);
        keyboard_move.setRepeatCount(ObjectAnimator.INFINITE);
        smile_move.setDuration(2000);
        keyboard_move.setDuration(2000);

        // playTogether pairs each X animator with its Y, and the two bobs with each other.
        // playSequentially then orders one member of each pair. Measured from set start: shot
        // scale 0–500 ms, blink 500–700 ms, keyboard 700–1100 ms, face 1100–1500 ms, then bobbing
        // from 1500 ms on.
        set = new AnimatorSet();
        set.playTogether(shotScaleX, shotScaleY);
        set.playTogether(keyBoardScaleX, keyBoardScaleY);
        set.playTogether(smileScaleX, smileScaleY);
        set.playTogether(smile_move, keyboard_move);
        // The bob animators repeat forever, so this set never ends by itself; checkLoadingDone has
        // to cancel it.
        set.playSequentially(shotScaleX, shotBlinkAnimator, keyBoardScaleX, smileScaleX, smile_move);
        set.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HandlerUtils.cancel(handler);
        // Releases the ad and stops the animations without their end callbacks, so that a late
        // load or counter end shows nothing.
        mInterstitialAd = null;
        if (set != null) {
            set.removeAllListeners();
            set.cancel();
        }
        if (percentAnimator != null) {
            percentAnimator.removeAllListeners();
            percentAnimator.cancel();
        }
        if (moveLightAnimator != null) {
            moveLightAnimator.removeAllListeners();
            moveLightAnimator.cancel();
        }
    }

    private void initView() {
        pv_one = findViewById(R.id.pv_one);
        iv_shot = findViewById(R.id.iv_shot);
        iv_keyboard = findViewById(R.id.iv_keyboard);
        iv_smile_face = findViewById(R.id.iv_smile_face);
        iv_middle = findViewById(R.id.iv_middle);
        tv_percent = findViewById(R.id.tv_percent);
        tv_apply = findViewById(R.id.tv_apply);
        // Stays visible until checkLoadingDone sets it GONE.
        mLoadingLayout = findViewById(R.id.ll_open_loading_layout);
        // Runs after all other views are looked up; it looks up blur_background itself.
        initBg();
    }

    private void loadFullScreenAd() {
        //新建并配置InterstitialAd
        mInterstitialAd = new InterstitialAd(this.getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "onAdLoaded: ");
                // Because onDestroy nulls the field, a load that finishes afterwards neither sets
                // adOK nor calls checkLoadingDone.
                if (mInterstitialAd != null) {
                    adOK = true;
                    checkLoadingDone();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Only logs; adOK stays false, so the counter's end alone hides the loading layout
                // and no ad appears.
                Log.d(TAG, "onAdFailedToLoad: ");
            }

            @Override
            public void onAdClosed() {
            }
        });
        // Requests from the listed devices are marked as test devices and receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("6E95FFD03FF0EE5B5431BB65084122FF")
                .addTestDevice("2E05D232ED7CC5F18D27A33A5D4704C7")
                .addTestDevice("1CFCDB2EC109F69AE0235D723FAB2274")
                .addTestDevice("8538785DF9C6BC16BC47B0BCCC20F2B5")
                .addTestDevice("BCCA74911B3632DA33E962EDCB02C80D")
                .addTestDevice("A2321DDB5D43909BCF60BD8055AE6D33")
                .addTestDevice("245BEAF0076C8D862AE3AB2870393C53")
                .build();
        //将ad请求加载到InterstitialAd中
        mInterstitialAd.loadAd(adRequest);

    }

    private void initStatusBar() {
        ToolUtils.setTransparentBar(mContext, null);
    }

    private void initBg() {
        ImageView img_background = findViewById(R.id.blur_background);
        // JELLY_BEAN_MR1 is API 17, so BlurBitmapUtil runs only on API 18 and up. Older releases,
        // and a null decode, get theme_preview_img instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.theme);
            if (bitmap != null) {
                Bitmap blur_bitmap = BlurBitmapUtil.blurBitmap(mContext, bitmap, 25f);
                img_background.setImageBitmap(blur_bitmap);
            } else {
                img_background.setImageResource(R.drawable.theme_preview_img);
            }
        } else {
            img_background.setImageResource(R.drawable.theme_preview_img);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the store after installing switches the
        // button to apply.
        hasInstallMainApp = ToolUtils.checkAppInstalled(mContext, APP_ID);
        checkActionBtnState();
    }

    private void checkActionBtnState() {

        if (hasInstallMainApp) {
            // The apply label is upper-cased; the install label is used as stored.
            tv_apply.setText(mContext.getResources().getString(R.string.apply).toUpperCase());
            // Each call replaces the earlier click listener, so only the current state's action
            // runs.
            tv_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyTheme();
                }
            });
        } else {
            tv_apply.setText(mContext.getResources().getString(R.string.install_now));
            tv_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadApp(MainActivity.this, APP_ID);
                }
            });
        }
    }

    private void applyTheme() {
        try {
            // Implicit intent matched by action name; the extra carries this app's package name.
            // Any failure, such as no matching activity, is caught and only printed.
            Intent intent = new Intent("com.vivi.android.keyboard.ui.keyboardMain");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With NEW_TASK and CLEAR_TOP, if the target activity already runs in its task, the
            // activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("package_emoji", getPackageName());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void downloadApp(final Context context, final String str_package) {
        try {
            // 跳转到 Google Play App 页面
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                    + str_package
                    + "&referrer=utm_source%3Demoji_ios_app%26utm_campaign%3Demoji_app<><><>");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Pinning the intent to the store app's package makes startActivity throw when that
            // app is absent, which moves control to the catch.
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (Exception e0) {
            // 应用平台跳转失败, 使用浏览器
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                    + str_package
                    + "&referrer=utm_source%3Demoji_ios_app%26utm_campaign%3Demoji_app<><><>");
            // Same URL with no package set, so any app that handles https links may open it. If
            // none does, the error is swallowed and the click does nothing.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Called from the counter's end and from the ad's load, in either order. If the ad loads at 3
     * s and the counter ends at 7 s, both flags are true at 7 s, so the ad shows and loading
     * hides. If the counter ends at 7 s and the ad loads at 9 s, only the second block runs at 7
     * s, hiding loading; at 9 s the first block shows the ad. If the ad never loads, only the
     * second block ever runs.
     */
    private void checkLoadingDone() {
        if (percentDone && adOK) {
            if (set != null) {
                // Listeners are removed before cancel so that end callbacks fired by cancel do not
                // call checkLoadingDone again.
                set.removeAllListeners();
                set.cancel();
            }
            if (percentAnimator != null) {
                percentAnimator.removeAllListeners();
                percentAnimator.cancel();
            }
            if (moveLightAnimator != null) {
                moveLightAnimator.removeAllListeners();
                moveLightAnimator.cancel();
            }
            if (mInterstitialAd != null) {
                // The only place the ad is shown, and only after adOK confirms a load.
                mInterstitialAd.show();
            }
            mLoadingLayout.setVisibility(View.GONE);
        }
        // Runs whether or not the ad is ready, so the end of the count never waits for the ad.
        if (percentDone) {
            if (set != null) {
                set.removeAllListeners();
                set.cancel();
            }
            if (percentAnimator != null) {
                percentAnimator.removeAllListeners();
                percentAnimator.cancel();
            }
            if (moveLightAnimator != null) {
                moveLightAnimator.removeAllListeners();
                moveLightAnimator.cancel();
            }
            mLoadingLayout.setVisibility(View.GONE);
        }
    }
}
