/*
 * Application subclass that sets up shared process state when the app starts. onCreate stores the
 * static instance and context, measures the screen and opens the KJDB database. It then prepares
 * cache directories, configures the image loader, installs the crash handler, registers the push
 * message handler and initializes the chat helper. It keeps a list of activities so that exit can
 * finish them all and end the process. User name, password and logout calls are forwarded to the
 * static hxSDKHelper. Custom push messages are parsed and stamped with the stored token and their
 * arrival time, then saved and broadcast inside the app under two actions.
 */
package com.lanlelor.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.VJHXSDKHelper;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.DensityUtil;
import com.lanlelor.base.util.FileUtil;
import com.lanlelor.base.util.KVO;
import com.lanlelor.base.util.PhotoUtils;
import com.lanlelor.entity.UMPushEntity;
import com.lanlelor.view.UMengPushUtil;

import java.io.File;
import java.util.ArrayList;

import org.kymjs.aframe.database.KJDB;

public class MyApplication extends Application {
  /**
   * Assigned in onCreate; getInstance and getDB return null if they are called before that.
   */
  private static MyApplication instance;
  public static Context applicationContext;
  public static Point screenSize;
  public static String currentUserNick = "";
  /**
   * Grows by one entry for each non-null addActivity call; exit finishes every entry, clears the
   * list and then sets the field to null.
   */
  private ArrayList<Activity> activityList = new ArrayList<Activity>();
  private KVO kvo = new KVO();
  /**
   * Built when the class loads, before onCreate runs; its onInit is the last step of onCreate.
   */
  public static VJHXSDKHelper hxSDKHelper = new VJHXSDKHelper();

  /**
   * 添加到Activity列表
   */
  public void addActivity(Activity activity) {
    if (activity != null) {
      activityList.add(activity);
    }
  }

  /**
   * 
   * @Description 退出程序
   */
  public void exit() {
    for (Activity activity : activityList) {
      activity.finish();
    }
    activityList.clear();
    activityList = null;
    try {
      // Both calls end the process; the catch only prints if one of them throws.
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(-1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 
   * @Description 获取当前类的实例（单例模式）
   * @return MyApplication 返回类型
   */
  public synchronized static MyApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    applicationContext = this;
    screenSize = getScreenWidthAndHeight();
    // The database is opened before any other setup, so later steps and callers of getDB can use
    // it.
    db = KJDB.create(instance, "lanleLor2.0");
    // initAction must run before initImageLoader because, without an SD card, it redirects
    // DEFAULT_CACHE_FOLDER to the internal cache, and the image loader configuration reads that
    // path.
    initAction();
    initImageLoader(this);

    // 未捕获的异常捕获类
    CrashHandler crashHandler = CrashHandler.getInstance();
    // 注册crash
    crashHandler.init(getApplicationContext());

    // 友盟推送自定义消息处理
    customHandlerUMMessage();

    // 初始化环信
    hxSDKHelper.onInit(applicationContext);

  }

  public String getUserName() {
    return hxSDKHelper.getHXId();
  }

  public String getPassword() {
    return hxSDKHelper.getPassword();
  }

  public void setUserName(String username) {
    hxSDKHelper.setHXId(username);
  }

  public void setPassword(String pwd) {
    hxSDKHelper.setPassword(pwd);
  }

  public void logout(boolean isGCM, EMCallBack emCallBack) {
    hxSDKHelper.logout(isGCM, emCallBack);
  }

  /**
   * 自定义友盟处理
   */
  private void customHandlerUMMessage() {
    PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
    UmengMessageHandler messageHandler = new UmengMessageHandler() {
      @Override
      public void dealWithCustomMessage(final Context context, final UMessage msg) {
        // The handler targets the main looper, so parsing, saving and both broadcasts run on the
        // main thread whatever thread delivered the message.
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
          @Override
          public void run() {
            try {
              String json = msg.custom;
              UMPushEntity entity = new Gson().fromJson(json, UMPushEntity.class);
              String token = DBService.getToken();
              // Without a stored token (null or empty), the message is dropped before it is saved
              // or broadcast.
              if (token == null || "".equals(token)) {
                return;
              }
              entity.setToken(token);
              // The arrival time is stored as a string of epoch milliseconds, for example
              // "1700000000000".
              entity.setTime(System.currentTimeMillis() + "");
              UMengPushUtil.save(entity);
              Intent intent = new Intent();
              intent.putExtra("UMPushEntity", entity);
              intent.setAction("UMMessage");
              // setPackage limits the broadcast to receivers inside this app.
              intent.setPackage(getPackageName());
              sendBroadcast(intent);
              // The same entity is sent again under a second action, so two separate receivers
              // each get a copy.
              Intent intent2 = new Intent();
              intent2.putExtra("UMPushEntity", entity);
              intent2.setAction("UMMessage2");
              intent2.setPackage(getPackageName());
              sendBroadcast(intent2);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    };
    mPushAgent.setMessageHandler(messageHandler);
  }

  /**
   * 获取应用的版本号
   */
  public int getAppVersionCode() {
    PackageInfo packageInfo;
    // Stays 0 when the package lookup throws NameNotFoundException.
    int versionCode = 0;
    try {
      packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return versionCode;
  }

  public KVO getKvo() {
    return kvo;
  }

  private static KJDB db;

  public synchronized static KJDB getDB() {
    return db;
  }

  /**
   * 得到屏幕的宽高像素
   */
  private Point getScreenWidthAndHeight() {
    WindowManager manager =
        (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = manager.getDefaultDisplay();
    return DensityUtil.getDisplaySize(display);
  }

  /**
   * 图片缓存初始化
   */
  public static void initImageLoader(Context context) {
    ImageLoaderConfiguration config =
        PhotoUtils.getImageLoaderConfig(context, new File(FileUtil.DEFAULT_CACHE_FOLDER));
    ImageLoader.getInstance().init(config);
  }

  /**
   * 项目初始化操作
   */
  private void initAction() {

    // 文件初始化
    if (!FileUtil.isSdCardExists()) {
      // Without an SD card, all three paths are rebuilt under the internal cache directory; the
      // directories are created only in the SD card branch below.
      FileUtil.DEFAULT_CACHE_FOLDER =
          getApplicationContext().getCacheDir() + FileUtil.getImageCachePath();
      FileUtil.DEFAULT_CACHE_PRIVATE =
          getApplicationContext().getCacheDir() + FileUtil.getDataPath();
      FileUtil.APK_DOWNLOAD = getApplicationContext().getCacheDir() + FileUtil.getDownloadPath();
    }

    // mkdirs also creates missing parent directories; its boolean result is not checked.
    if (FileUtil.isSdCardExists()) {
      File f = new File(FileUtil.DEFAULT_CACHE_FOLDER);
      if (!f.exists())
        f.mkdirs();

      File f1 = new File(FileUtil.DEFAULT_CACHE_PRIVATE);
      if (!f1.exists())
        f1.mkdirs();

      File f2 = new File(FileUtil.APK_DOWNLOAD);
      if (!f2.exists()) {
        f2.mkdirs();
      }

    }

  }
}
