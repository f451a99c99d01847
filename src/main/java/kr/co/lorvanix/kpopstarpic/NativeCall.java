/*
 * Exposes one Lua function, "call", that takes a command string as its first argument and routes
 * it to device checks, ads, video, sharing, image cropping, sign-in, realtime database and
 * analytics work on the Android side. Lua arguments are read with check* calls. Results either
 * come back at once as pushed return values, or arrive later through dispatchEventToCorona, which
 * turns a Hashtable into a Corona runtime event. Work that touches the activity is mostly posted
 * with runOnUiThread, so those commands return 0 values before their effect has happened. The
 * static LuaState, database reference and value listener are shared by invoke, getName and the
 * event dispatcher; the fbdb "init" command must run before "saveCoin" or "saveDeviceId" has any
 * effect.
 */
package kr.co.lorvanix.kpopstarpic;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with Lua as a NamedJavaFunction; one instance handles every command, while its static
 * fields carry state between calls and into callbacks that outlive a single invoke.
 */
public class NativeCall implements NamedJavaFunction {

    /**
     * Log tag for the Log calls below, taken from the application class so these logs share its
     * tag.
     */
    private static String LOG_ID = CoronaApplication.LOG_ID;

    /**
     * Created lazily in getName and read by the analytics and signOut commands without a null
     * check, so getName has to have run before either is used.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Per-instance handle, used here only to add a breadcrumb line for each analytics event.
     */
    private FirebaseCrashlytics Crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Overwritten on every invoke and later read by dispatchEventToCorona, so events raised from
     * callbacks are pushed onto the Lua state of the most recent call.
     */
    public static LuaState L;
    /**
     * Reference to users/<uid> in the realtime database; non-null means fbdb init has run and has
     * not since been cleared by signOut or getName.
     */
    public static DatabaseReference userField;
    /**
     * The one listener attached to userField; wherever userField is reset, this is detached and
     * nulled with it.
     */
    public static ValueEventListener userFieldValueEventListener;

    /**
     * Request code sent with the sign-in activity so its result can be told apart from other
     * activity results.
     */
    public static final int RC_SIGN_IN = 123;



    /**
     * Returns the name of the Lua function as it would appear in the Lua script.
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        // Detaches and drops any database listener left from earlier so a later fbdb init can
        // attach again; nothing is reset unless both fields are set.
        if (userField != null && userFieldValueEventListener != null) {
            userField.removeEventListener(userFieldValueEventListener);
            userFieldValueEventListener = null;
            userField = null;
        }

        // The field is static, so analytics is created at most once per process.
        if (mFirebaseAnalytics == null) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(CoronaEnvironment.getCoronaActivity());
        }

        // The name under which Lua finds this function.
        return "call";
    }

    /**
     * This method is called when the Lua function is called.
     * @param L_ Reference to the Lua state.
     *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
     * @return  Returns the number of values to be returned by the Lua function.
     */
    @Override
    public int invoke(LuaState L_) {

        // Every command runs inside this try; any exception, including a Lua argument error thrown
        // by a check* call, lands in the final catch and returns 0 values.
        try {
            // Stored in the static field so callbacks and dispatchEventToCorona can still reach
            // the state after this call returns.
            L = L_;

            // Fetch a reference to the parent activity.
            MainActivity activity = (MainActivity) CoronaEnvironment.getCoronaActivity();

            // Argument 1 is the command; arguments from index 2 on depend on the command, and an
            // unknown command falls through to the final return 0.
            String command = L.checkString(1);


            if (command.equals("getNativeSize")) {
                // 디스플레이 사이즈 가져오기
                DisplayMetrics metrics = new DisplayMetrics();
                // Fills the metrics with the default display's size in pixels; Lua receives two
                // numbers, width first, then height.
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                L.pushNumber(metrics.widthPixels);
                L.pushNumber(metrics.heightPixels);

                return 2;
            } else if (command.equals("checkGooglePlayService")) {
                // Any result other than SUCCESS means Play services are missing, out of date or
                // disabled, and the library's error dialog is offered instead.
                int resultCode  = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
                if ( resultCode == ConnectionResult.SUCCESS) {
                    L.pushBoolean(true);

                    return 1;
                } else {
                    // The dialog must be created on the UI thread; Lua is answered false at once,
                    // without waiting for the user.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getErrorDialog returns null for codes it cannot resolve, in which
                            // case nothing is shown and only the false return remains.
                            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 0);
                            if (errorDialog != null) {
                                // Not cancelable, so the dialog can only be closed through its own
                                // buttons, and dismissing it finishes the activity.
                                errorDialog.setCancelable(false);
                                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        activity.finish();
                                    }
                                });
                                if (!activity.isFinishing()) {
                                    errorDialog.show();
                                }
                            }
                        }
                    });

                    L.pushBoolean(false);

                    return 1;
                }
            } else if (command.equals("isInstalled")) {
                // Argument 2 is the package name to look up.
                String packageName = L.checkString(2);
                PackageManager pm = activity.getPackageManager();
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed; that exception is swallowed and falls through to return false.
                    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    L.pushBoolean(true);
                    return 1;
                } catch (PackageManager.NameNotFoundException e) {
                }

                L.pushBoolean(false);
                return 1;
            } else if (command.equals("fcmToken")) {
                // getToken returns null until a registration token exists; Lua always receives a
                // string, either the token or an empty one.
                String t = FirebaseInstanceId.getInstance().getToken();

                L.pushString((t != null) ? t : "");
                return 1;
            } else if (command.equals("subscribeToTopic")) {
                String topic = L.checkString(2);
                // The subscription runs asynchronously and its outcome is not reported back to
                // Lua.
                FirebaseMessaging.getInstance().subscribeToTopic(topic);

                return 0;
            } else if (command.equals("generateImage")) {
                // Argument 2 is handed to the activity unchanged; the image work happens on the UI
                // thread after this call has already returned 0 values.
                final String generateImageType = L.checkString(2);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.generateImage(generateImageType);
                    }
                });

                return 0;
            } else if (command.equals("admob")) {
                // Sub-command in argument 2, with an app or unit id in argument 3 where needed;
                // sub-commands that do not return themselves, and unknown ones, reach the return 0
                // after the chain.
                String admobCommand = L.checkString(2);

                if (admobCommand.equals("init")) {
                    // Declared final so the Runnable can capture it; the same holds for every
                    // value read before a runOnUiThread further down.
                    final String appId = L.checkString(3);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.admobInit(appId);
                        }
                    });

                    return 0;
                } else if (admobCommand.equals("show")) {
                    final String unitId = L.checkString(3);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.admobShow(unitId);
                        }
                    });
                } else if (admobCommand.equals("hide")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.admobHide();
                        }
                    });
                } else if (admobCommand.equals("changeAdUnitID")) {
                    final String adUnitID = L.checkString(3);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.admobChangeAdUnitID(adUnitID);
                        }
                    });
                } else if (admobCommand.equals("getHeight")) {
                    // Read directly on the calling thread, unlike the posted calls around it, so
                    // Lua gets the height as a number right away.
                    L.pushNumber(activity.admobGetHeight());
                    return 1;
                } else if (admobCommand.equals("initRewardAd")) {
                    final String rewardAdId = L.checkString(3);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.admobInitRewardAd(rewardAdId);
                        }
                    });
                } else if (admobCommand.equals("isReadyRewardAd")) {
                    // Readiness is not returned; it arrives later as an admobEvent whose data
                    // holds type "isReadyRewardAd" and the boolean ready flag.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Hashtable<String, Object> event = new Hashtable<>();

                            event.put("type", "isReadyRewardAd");
                            event.put("ready", activity.admobIsReadyRewardAd());

                            dispatchEventToCorona("admobEvent", event);
                        }
                    });
                } else if (admobCommand.equals("showRewardAd")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.admobShowRewardAd();
                        }
                    });
                } else if (admobCommand.equals("initFullScreenAd")) {
                    final String fullScreenAdId = L.checkString(3);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.admobFullScreenInit(fullScreenAdId);
                        }
                    });
                } else if (admobCommand.equals("fullScreenAdInited")) {
                    // Reads the activity's public field directly and returns it to Lua as a
                    // boolean.
                    L.pushBoolean(activity.admobFullScreenInited);
                    return 1;
                } else if (admobCommand.equals("showFullScreenAd")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.admobFullScreenShow();
                        }
                    });
                }

                return 0;
            }


            /**
             * CUSTOM CODE AREA START
             */

            else if (command.equals("toast")){
                // Argument 3 goes straight to Toast.makeText as its duration, so it is expected to
                // be Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
                final String message = L.checkString(2);
                final int duration = L.checkInteger(3);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, message, duration).show();
                    }
                });
            } else if (command.equals("copyToClipboard")){
                // The text is put on the clipboard from the UI thread; any failure there is only
                // printed, and Lua receives no return values.
                final String message = L.checkString(2);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Sharing message", message);
                            clipboard.setPrimaryClip(clip);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (command.equals("showShareIntent")){
                // An empty file path means a text-only share: destFile stays null and the intent
                // type becomes text/plain.
                String filepath = L.checkString(2);
                final String message = L.checkString(3);

                File srcfile = null;
                final File destFile;
                if (!filepath.equals("")) {
                    srcfile = new File(filepath);

                    // The image is shared from a copy in the public Pictures directory under the
                    // source's file name, so a file of that name there is overwritten.
                    String dstPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + srcfile.getName();
                    // The copy runs on the calling thread before the share is posted; if it
                    // throws, invoke's outer catch returns 0 and no share sheet opens.
                    destFile = new File(dstPath);

                    //복사
                    copy(srcfile, destFile);
                } else {
                    // srcfile is still null here, so destFile is null and marks the text-only case
                    // below.
                    destFile = srcfile;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String type = "image/*";
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            if(destFile != null) {
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destFile));
                            } else {
                                type = "text/plain";
                            }
                            sendIntent.setType(type);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[K-POP Starpic]");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                            activity.startActivity(Intent.createChooser(sendIntent, "Clipboard has a text for sharing. Paste it please."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (command.equals("postToSocial")){
                // Argument 2 names the app package that receives the image, argument 3 the image
                // file.
                final String pkg = L.checkString(2);
                String filepath = L.checkString(3);

                File srcfile = new File(filepath);

                String dstPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + srcfile.getName();
                // Same copy into public Pictures as showShareIntent, overwriting a file of the
                // same name; there is no empty-path case here, so an empty path makes the copy
                // throw and the command end in the outer catch.
                final File destFile = new File(dstPath);

                //복사
                copy(srcfile, destFile);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // setPackage limits the send to the given app, and the read-grant flag
                            // travels with the file Uri.
                            sendIntent.setPackage(pkg);
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sendIntent.setType("image/*");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destFile));
                            activity.startActivity(Intent.createChooser(sendIntent, "Clipboard has a text for sharing. Paste it please."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (command.equals("uploadPost")) {
                try {
                    // The file path is Lua argument 6 and the content argument 7, the reverse of
                    // uploadPost's parameter order.
                    String url = L.checkString(2);
                    String uuid = L.checkString(3);
                    String cate_pk = L.checkString(4);
                    String sub_cate_pk = L.checkString(5);
                    String content = L.checkString(7);
                    String filepath = L.checkString(6);

                    // The request is only queued here and 0 values are returned; the outcome
                    // reaches Lua solely as an uploadPostCompleted event.
                    uploadPost(url, uuid, cate_pk, sub_cate_pk, content, filepath);
                } catch (Exception e) {}
            } else if (command.equals("imageResize")){
                try {
                    // Arguments are the source path, horizontal and vertical offset fractions,
                    // output paths for the large and small images, format, and the small image's
                    // side in pixels.
                    final String filepath = L.checkString(2);
                    double ratioWidth = L.checkNumber(3);
                    // Negative offsets are clamped to 0; there is no upper clamp, so the offsets
                    // are meant as fractions of the image size.
                    if(ratioWidth < 0) ratioWidth = 0;
                    double ratioHeight = L.checkNumber(4);
                    if(ratioHeight < 0) ratioHeight = 0;
                    final String largePath = L.checkString(5);
                    final String smallPath = L.checkString(6);
                    final String format = L.checkString(7);
                    final int sizeSmall = L.checkInteger(8);

                    // decodeFile returns null for a missing or undecodable file, which makes
                    // getWidth throw and lands in the outer catch, returning false.
                    Bitmap bmOrg = BitmapFactory.decodeFile(filepath);
                    int width = bmOrg.getWidth();
                    int height = bmOrg.getHeight();
                    // The crop is a square whose side is the shorter image edge.
                    int size = (width >= height)? height : width;
                    // The crop's top-left corner is each offset fraction times the full dimension:
                    // a 1200x800 source with offsets 0.25 and 0 gives size 800 and a square
                    // spanning x 300 to 1100, y 0 to 800. createBitmap throws
                    // IllegalArgumentException when the square leaves the bitmap, which the outer
                    // catch turns into false.
                    Bitmap bitmap = Bitmap.createBitmap(bmOrg, (int)(width * ratioWidth), (int)(height * ratioHeight), size, size);

                    // Both outputs are scaled from the same crop, one to a fixed 500x500 and one
                    // to sizeSmall on each side.
                    Bitmap resized = Bitmap.createScaledBitmap(bitmap, 500, 500, true);
                    Bitmap resizedSmall = Bitmap.createScaledBitmap(bitmap, sizeSmall, sizeSmall, true);

                    try {
                        File f = new File(largePath);
                        f.createNewFile();
                        OutputStream fos = new FileOutputStream(f);
                        // "jpg" selects JPEG and any other format string PNG; quality 80 only
                        // affects JPEG, since PNG is lossless.
                        resized.compress((format.equals("jpg")) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 80, fos);
                        fos.close();
                    } catch (Exception e) {
                        // A failed write recycles all four bitmaps to free their pixel memory
                        // before reporting false.
                        bmOrg.recycle();
                        bitmap.recycle();
                        resized.recycle();
                        resizedSmall.recycle();
                        L.pushBoolean(false);
                        return 1;
                    }

                    // The small image is written only after the large one succeeded, so a false
                    // result here can leave the large file behind.
                    try {
                        File f = new File(smallPath);
                        f.createNewFile();
                        OutputStream fos = new FileOutputStream(f);
                        resizedSmall.compress((format.equals("jpg")) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 80, fos);
                        fos.close();
                    } catch (Exception e) {
                        bmOrg.recycle();
                        bitmap.recycle();
                        resized.recycle();
                        resizedSmall.recycle();
                        L.pushBoolean(false);
                        return 1;
                    }

                    bmOrg.recycle();
                    bitmap.recycle();
                    resized.recycle();
                    resizedSmall.recycle();

                    L.pushBoolean(true);

                    return 1;

                } catch (Exception e) {
                    L.pushBoolean(false);
                    return 1;
                }
            } else if (command.equals("imageResizeForPhoto")) {
                try {
                    // Arguments are the source path, offset fractions, one output path and the
                    // format; the result is a single 100x100 image.
                    String filepath = L.checkString(2);
                    double ratioWidth = L.checkNumber(3);
                    if(ratioWidth < 0) ratioWidth = 0;
                    double ratioHeight = L.checkNumber(4);
                    if(ratioHeight < 0) ratioHeight = 0;
                    String path = L.checkString(5);
                    String format = L.checkString(6);

                    Bitmap bmOrg = BitmapFactory.decodeFile(filepath);
                    int width = bmOrg.getWidth();
                    int height = bmOrg.getHeight();
                    int size = (width >= height)? height : width;
                    // Same square crop as imageResize: side is the shorter edge, corner at the
                    // offset fractions, and an out-of-range square throws into the catch that
                    // returns false.
                    Bitmap bitmap = Bitmap.createBitmap(bmOrg, (int)(width * ratioWidth), (int)(height * ratioHeight), size, size);

                    Bitmap resized = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    try {
                        File f = new File(path);
                        f.createNewFile();
                        OutputStream fos = new FileOutputStream(f);
                        // Saved at quality 90, against 80 in imageResize; again "jpg" picks JPEG
                        // and anything else PNG.
                        resized.compress((format.equals("jpg")) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, fos);
                        fos.close();
                    } catch (Exception e) {
                        bmOrg.recycle();
                        bitmap.recycle();
                        resized.recycle();
                        L.pushBoolean(false);
                        return 1;
                    }

                    bmOrg.recycle();
                    bitmap.recycle();
                    resized.recycle();

                    L.pushBoolean(true);

                    return 1;

                } catch (Exception e) {
                    L.pushBoolean(false);
                    return 1;
                }
            } else if (command.equals("imageResizeForTitle")) {
                try {
                    String filepath = L.checkString(2);
                    double ratioWidth = L.checkNumber(3);
                    if(ratioWidth < 0) ratioWidth = 0;
                    double ratioHeight = L.checkNumber(4);
                    if(ratioHeight < 0) ratioHeight = 0;
                    // Argument 5 is the crop's height-to-width ratio; unlike the offsets it is not
                    // clamped.
                    double ratioSize = L.checkNumber(5);
                    String path = L.checkString(6);
                    String format = L.checkString(7);

                    Bitmap bmOrg = BitmapFactory.decodeFile(filepath);
                    int width = bmOrg.getWidth();
                    int height = bmOrg.getHeight();
                    int size = (width >= height)? height : width;
                    // The crop is as wide as the shorter edge and size * ratioSize tall: a
                    // 1000x1500 source with offsets 0 and 0.1 and ratioSize 0.5 gives size 1000,
                    // corner (0, 150) and a 1000x500 crop.
                    Bitmap bitmap = Bitmap.createBitmap(bmOrg, (int)(width * ratioWidth), (int)(height * ratioHeight), size, (int)(size * ratioSize));

                    // Scaled to 800 wide with the same ratio, so the example above becomes
                    // 800x400.
                    Bitmap resized = Bitmap.createScaledBitmap(bitmap, 800, (int)(800 * ratioSize), true);
                    try {
                        File f = new File(path);
                        f.createNewFile();
                        OutputStream fos = new FileOutputStream(f);
                        resized.compress((format.equals("jpg")) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, fos);
                        fos.close();
                    } catch (Exception e) {
                        bmOrg.recycle();
                        bitmap.recycle();
                        resized.recycle();
                        L.pushBoolean(false);
                        return 1;
                    }

                    bmOrg.recycle();
                    bitmap.recycle();
                    resized.recycle();

                    L.pushBoolean(true);

                    return 1;

                } catch (Exception e) {
                    L.pushBoolean(false);
                    return 1;
                }
            } else if (command.equals("youtube")) {
                // Sub-commands are forwarded to the activity; only isCreated, isHidden and
                // getYoutubeScale return a value, read on the calling thread, while the rest are
                // posted to the UI thread.
                String youtubeCommand = L.checkString(2);

                if (youtubeCommand.equals("create")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.youtubeCreate();
                        }
                    });
                } else if (youtubeCommand.equals("isCreated")) {
                    L.pushBoolean(activity.youtubeIsCreated());
                    return 1;
                } else if (youtubeCommand.equals("destroy")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.youtubeDestroy();
                        }
                    });
                } else if (youtubeCommand.equals("play")) {
                    // Argument 3 must be a string but its value is not used; the video id is
                    // argument 4.
                    L.checkString(3);
                    final String videoId = L.checkString(4);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.youtubePlay(videoId);
                        }
                    });
                } else if (youtubeCommand.equals("stop")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.youtubeStop();
                        }
                    });
                } else if (youtubeCommand.equals("show")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.youtubeShow();
                        }
                    });
                } else if (youtubeCommand.equals("hide")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.youtubeHide();
                        }
                    });
                } else if (youtubeCommand.equals("isHidden")) {
                    L.pushBoolean(activity.youtubeIsHidden());
                    return 1;
                } else if (youtubeCommand.equals("scale")) {
                    // The scale is read as an integer here and applied on the UI thread.
                    final int _scale = L.checkInteger(3);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.youtubeScale(_scale);
                        }
                    });
                } else if (youtubeCommand.equals("getYoutubeScale")) {
                    L.pushInteger(activity.getYoutubeScale());
                    return 1;
                }

                return 0;
            } else if (command.equals("auth")) {
                String authCommand = L.checkString(2);

                // signIn opens the sign-in activity with four providers and smart lock turned off;
                // no result is reported to Lua from this branch.
                if (authCommand.equals("signIn")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Choose authentication providers
                            List<AuthUI.IdpConfig> providers = Arrays.asList(
                                    new AuthUI.IdpConfig.AppleBuilder().build(),
                                    new AuthUI.IdpConfig.GoogleBuilder().build(),
                                    new AuthUI.IdpConfig.FacebookBuilder().build(),
                                    new AuthUI.IdpConfig.EmailBuilder().build()
                            );

                            // RC_SIGN_IN tags the request so its result can be recognized when the
                            // activity receives it.
                            activity.startActivityForResult(
                                    AuthUI.getInstance()
                                            .createSignInIntentBuilder()
                                            .setAvailableProviders(providers)
                                            .setIsSmartLockEnabled(false)
                                            .build(),
                                    RC_SIGN_IN);
                        }
                    });
                } else if (authCommand.equals("signOut")) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Sign-out clears the Firebase session, drops the analytics user id
                            // and, when fbdb was initialized, removes dvc_id from the user's
                            // record before detaching the listener.
                            FirebaseAuth.getInstance().signOut();

                            mFirebaseAnalytics.setUserId(null);

                            if (userField != null) {
                                // The record is left without a device id, which the next fbdb
                                // init's listener fills in again with that call's device id.
                                userField.child("dvc_id").removeValue();

                                userField.removeEventListener(userFieldValueEventListener);
                                userFieldValueEventListener = null;
                                userField = null;
                            }

                            // authUserData is sent with an empty data table once the user is
                            // signed out.
                            Hashtable<String, Object> authUserData = new Hashtable<>();

                            dispatchEventToCorona("authUserData", authUserData);
                        }
                    });

                } else if (authCommand.equals("withdrawal")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                            // With nobody signed in there is no account to delete: result 0.
                            if (user == null) {
                                Hashtable<String, Object> resultData = new Hashtable<>();
                                resultData.put("result", 0);
                                dispatchEventToCorona("withdrawalResult", resultData);
                                return;
                            }

                            // Deletion completes asynchronously; success sends result 1 and any
                            // failure result 0 in the same withdrawalResult event.
                            user.delete()
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            Hashtable<String, Object> resultData = new Hashtable<>();

                                            if (task.isSuccessful()) {
                                                resultData.put("result", 1);
                                            } else {
                                                resultData.put("result", 0);
                                            }

                                            dispatchEventToCorona("withdrawalResult", resultData);
                                        }
                                    });
                        }
                    });


                } else if (authCommand.equals("getUserData")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Delegated to the activity on the UI thread; this branch returns
                            // nothing to Lua itself.
                            activity.dispatchUserDataToCorona();
                        }
                    });

                }

                return 0;
            } else if (command.equals("fbdb")) {
                String dbCommand = L.checkString(2);

                // Arguments are the user id, the starting coin value for a new record, and this
                // device's id.
                if (dbCommand.equals("init")) {
                    String uid = L.checkString(3);
                    final double initCoin = L.checkNumber(4);
                    final String deviceId = L.checkString(5);

                    // Only the first init attaches; while userField is set, later calls are
                    // ignored even with another uid, until signOut or getName clears it.
                    if (userField == null) {


                        // Points at users/<uid> under the database root.
                        userField = FirebaseDatabase.getInstance().getReference().getRoot()
                                .child("users").child(uid).getRef();


                        if (userFieldValueEventListener == null) {
                            // A value listener fires with the record's current value and again on
                            // every change, including writes made from this class.
                            userFieldValueEventListener = new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Maps the snapshot onto FBDBData; a null result means no
                                    // record exists yet for this uid.
                                    FBDBData data = dataSnapshot.getValue(FBDBData.class);

                                    if (data != null) {
                                        String dbDeviceId = data.dvc_id;

                                        // A record without a device id gets this device's id
                                        // written and no event yet; that write fires the listener
                                        // again, which then reports fbdbUpdated.
                                        if (dbDeviceId == null) {
                                            userField.child("dvc_id").setValue(deviceId);
                                        } else {
                                            // Lua receives the stored coin and device id as an
                                            // fbdbUpdated event.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Hashtable<String, Object> fbdbData = new Hashtable<>();
                                                    fbdbData.put("coin", data.coin);
                                                    fbdbData.put("dvc_id", dbDeviceId);

                                                    dispatchEventToCorona("fbdbUpdated", fbdbData);
                                                }
                                            });
                                        }
                                    } else {
                                        // A new user starts with initCoin and this device id;
                                        // fbdbNewUser carries the same values, and these writes
                                        // also fire this listener again with the new record.
                                        userField.child("coin").setValue(initCoin);
                                        userField.child("dvc_id").setValue(deviceId);

                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Hashtable<String, Object> fbdbData = new Hashtable<>();
                                                fbdbData.put("coin", initCoin);
                                                fbdbData.put("dvc_id", deviceId);

                                                dispatchEventToCorona("fbdbNewUser", fbdbData);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // Failed to read value
                                    Log.w(LOG_ID, "Failed to read value.", databaseError.toException());
                                }
                            };
                        }

                        // Attached once per init; the listener object is reused because it is only
                        // created while its field is null.
                        userField.addValueEventListener(userFieldValueEventListener);
                    }
                } else if (dbCommand.equals("saveCoin")) {
                    // Dropped without an error when init has not run, since userField is then
                    // null.
                    final double coin = L.checkNumber(3);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (userField != null) {
                                userField.child("coin").setValue(coin);
                            }
                        }
                    });
                } else if (dbCommand.equals("saveDeviceId")) {
                    // Same guard as saveCoin: without a prior init the id is not written.
                    final String deviceId = L.checkString(3);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (userField != null) {
                                userField.child("dvc_id").setValue(deviceId);
                            }
                        }
                    });
                }

                return 0;
            } else if (command.equals("analytics")) {
                String analyticsCommand = L.checkString(2);

                // Only sendEvent is handled; any other analytics sub-command does nothing and
                // returns 0 values.
                if (analyticsCommand.equals("sendEvent")) {
                    String name = L.checkString(3);
                    String value = L.checkString(4);

                    Bundle bundle = new Bundle();
                    // An empty value logs the event with an empty bundle instead of a blank
                    // "value" parameter.
                    if (! value.equals("")) {
                        bundle.putString("value", value);
                    }
                    mFirebaseAnalytics.logEvent(name, bundle);

                    // Name and value also go into the crash log as a breadcrumb, e.g. name "share"
                    // and value "x" give "ga_share_x".
                    Crashlytics.log("ga_" + name + "_" + value);
                }


                return 0;
            } else if (command.equals("tabjoy")) {
                String tabjoyCommand = L.checkString(2);
                if (tabjoyCommand.equals("show")) {
                    // Called directly on the invoking thread, unlike most activity calls here; the
                    // command returns 0 values.
                    activity.showTabjoy();
                }
            }

            /**
             * CUSTOM CODE AREA END
             */

            return 0;
        } catch (Exception e) {
            // Errors from any command, including bad Lua arguments, are printed and Lua gets no
            // return values.
            e.printStackTrace();

            return 0;
        }
    }

    /**
     * Sends a multipart POST with the file under "userfile" plus four text fields, and reports
     * back only through uploadPostCompleted events.
     */
    private void uploadPost(String url, String uuid, String cate_pk, String sub_cate_pk, String content, String filepath) {
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    // A JSON result of 1 counts as success and its integer pub field is passed on;
                    // any other result, an unparsable body or a missing field is reported as fail.
                    if (obj.getInt("result") == 1) {
                        Hashtable<String, Object> data = new Hashtable<>();
                        data.put("status", "success");
                        data.put("pub", obj.getInt("pub"));

                        dispatchEventToCorona("uploadPostCompleted", data);
                    } else {
                        Hashtable<String, Object> data = new Hashtable<>();
                        data.put("status", "fail");

                        dispatchEventToCorona("uploadPostCompleted", data);
                    }
                } catch (JSONException e) {
                    Hashtable<String, Object> data = new Hashtable<>();
                    data.put("status", "fail");

                    dispatchEventToCorona("uploadPostCompleted", data);
                }
            }
        },
        new Response.ErrorListener() {
            // Network and HTTP errors end in the same fail event as a bad response.
            @Override
            public void onErrorResponse(VolleyError error) {
                Hashtable<String, Object> data = new Hashtable<>();
                data.put("status", "fail");

                dispatchEventToCorona("uploadPostCompleted", data);
            }
        });
        smr.addFile("userfile", filepath);
        smr.addStringParam("uuid", uuid);
        smr.addStringParam("cate_pk", cate_pk);
        smr.addStringParam("sub_cate_pk", sub_cate_pk);
        smr.addStringParam("content", content);

        // Queued on the application's shared request queue; the listeners above run when the
        // request completes.
        CoronaApplication.getInstance().addToRequestQueue(smr);
    }

    /**
     * Copies the whole file in one transferTo call and overwrites dst if it already exists. Both
     * streams are closed, also when opening dst or the transfer fails.
     */
    private void copy(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }

    /**
     * Reads the Lua table at the given stack index into a string map. The index must be absolute
     * (positive), because pushNil and each key/value pair move the stack top and a negative index
     * would then point elsewhere.
     */
    private HashMap<String, String> getLuaTable(int index) {
        HashMap<String, String> map = new HashMap<String, String>();

        // A nil key starts the traversal; next pops the key and pushes the following key and value
        // until the table is exhausted.
        L.pushNil();
        while (L.next(index)) {
            String key = null;
            // Only string and number keys are kept; pairs with any other key type are skipped.
            LuaType keyType = L.type(-2);
            switch (keyType) {
                case STRING:
                    key = L.toString(-2);
                    break;

                case NUMBER:
                    // Number keys are stored in their integer form as text, so array index 1
                    // becomes "1".
                    key = Integer.toString(L.toInteger(-2));
                    break;

                default:
                    break;
            }

            if (key != null) {
                // In Lua, it is very common to use tables to associate a key-to-value.
                // For example, "{ red = 'rose', green = 'tree', blue = 'sky' }".
                // Grab the table's value depending on what type it is.
                String value = null;
                LuaType valueType = L.type(-1);
                switch (valueType) {
                    case STRING:
                        value = L.toString(-1);
                        break;

                    case NUMBER:
                        // Numbers are read as Java doubles, so a value of 5 is stored as "5.0".
                        value = Double.toString(L.toNumber(-1));
                        break;

                    case BOOLEAN:
                        value = Boolean.toString(L.toBoolean(-1));
                        break;

                    default:
                        // Tables, functions and other types are stored as the type's display name,
                        // not their contents.
                        value = valueType.displayText();
                        break;
                }

                // Store a missing value as an empty string.
                if (value == null) {
                    value = "";
                }
                map.put(key, value);
            }

            // Pops the value and keeps the key on the stack for the next call to next.
            L.pop(1);
        }

        return map;
    }

    /**
     * Builds a Lua event named eventName with the table under its data field and dispatches it to
     * the Corona runtime. It posts to the UI thread, which hands a task to the runtime dispatcher,
     * so the event reaches Lua asynchronously rather than during the calling command.
     */
    public static void dispatchEventToCorona(final String eventName, final Hashtable<String, Object> parametersTable) {
        try {
            // The dispatcher is built for the stored Lua state, so sending relies on invoke having
            // stored L first.
            CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(L);
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CoronaRuntimeTask task = new CoronaRuntimeTask() {
                        @Override
                        public void executeUsing(CoronaRuntime runtime) {
                            try {
                                int top = L.getTop();

                                Log.d(LOG_ID, "LUA TOP (1): "+Integer.toString(top));

                                // The event is built assuming an empty stack; if anything is left
                                // on it, the stack is cleared and the whole dispatch is queued
                                // again instead of sending now.
                                if (top != 0) {
                                    // lua 스택자리가 0이 아니다
                                    try {
                                        L.setTop(0);
                                        dispatchEventToCorona(eventName, parametersTable);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Create new Lua event table.
                                    CoronaLua.newEvent(L, eventName);

                                    // A null table sends the event with no data field.
                                    if (parametersTable != null) {
                                        Log.d(LOG_ID, "LUA TOP (2): "+Integer.toString(L.getTop()));

                                        // Push the parameters table to Lua.
                                        CoronaLua.pushValue(L, parametersTable);

                                        // After newEvent and pushValue the stack holds the event
                                        // at 1 and the parameters at 2, so -L.getTop() is -2, the
                                        // event table; setField pops the parameters into
                                        // event.data and leaves the top at 1.
                                        Log.d(LOG_ID, "LUA TOP (3): "+Integer.toString(L.getTop()));

                                        // Assign the above table to the the Lua event's "data" field.
                                        L.setField(-L.getTop(), "data");
                                    }

                                    Log.d(LOG_ID, "LUA TOP (4): "+Integer.toString(L.getTop()));

                                    // Dispatch the above event to the running Corona runtime.
                                    CoronaLua.dispatchRuntimeEvent(L, 0);

                                    Log.d(LOG_ID, "LUA TOP (5): "+Integer.toString(L.getTop()));
                                }
                            }
                            catch (final Exception ex) {
                                // Failures inside the runtime task are only logged and the event
                                // is dropped.
                                Log.d(LOG_ID, "Error!!");
                                ex.printStackTrace();
                            }
                        }
                    };
                    // send queues the task for the Corona runtime, which then calls executeUsing.
                    dispatcher.send(task);
                }
            });
        } catch (Exception e) {
            // If posting fails after the activity has been destroyed, the event is dropped;
            // otherwise the stack is cleared and the dispatch is tried again.
            if (MainActivity.isDestroied) { return; }
            Log.d(LOG_ID, "Error222!!");
            try {
                L.setTop(0);
                dispatchEventToCorona(eventName, parametersTable);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }
}
