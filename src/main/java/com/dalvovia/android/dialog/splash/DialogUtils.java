/*
 * Builds the app's modal dialogs on a MyDialog base and drives the in-app update flow. Each dialog
 * factory inflates a layout and sizes the window to a fraction of the display width. Its buttons
 * dismiss the dialog and then notify one of the nested callback interfaces, and most factories
 * show the dialog before wiring it. The update dialog hands a URL to downLoadApp, whose
 * FileDownloader listener reports progress on the button and calls installAPK when the download
 * completes. installAPK copies the file into private storage on API 24 and above, uses
 * matchesInstalledSigner to check that its package name and signer set match the running app, and
 * only then launches the package installer.
 */
package com.dalvovia.android.dialog.splash;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dalvovia.android.R;
import com.dalvovia.android.utils.SPUtil;
import com.dalvovia.android.utils.ToastUtils;
import com.dalvovia.baselibrary.MyDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Stateless holder of static factories with no fields, so each call builds a new dialog and new
 * views, and every listener captures only its own call's arguments.
 */
public class DialogUtils {

    /**
     * Shows the privacy notice at nine tenths of screen width and returns it already showing.
     * Confirming is gated on the checkbox, close and cancel both lead to cancel, and the tip link
     * leads to enter.
     */
    public static MyDialog noticePrivacyDialog(Activity activity, String title, String content, CallBack callBack) {
        View view = View.inflate(activity, R.layout.dialog_notice_privacy, null);
        MyDialog alertDialog = new MyDialog(activity, 0, 0, view, R.style.circle_dialog);
        alertDialog.setCancelable(false);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager m = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        int width = m.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
        // Dividing first truncates: a 1085-pixel display gives 1085 / 10 = 108, then 108 * 9 =
        // 972, the same result as for 1080.
        p.width = width / 10 * 9;
        alertDialog.getWindow().setAttributes(p);

        TextView tv_ok = view.findViewById(R.id.tv_ok);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_tip_right = view.findViewById(R.id.tv_tip_right);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        CheckBox checkbox = view.findViewById(R.id.checkbox);

        tv_title.setText(title);
        // Each two-character backslash-n sequence in the text becomes a real line break, so
        // content that arrives with escaped newlines shows on separate lines.
        tv_content.setText(content.replace("\\n", "\n"));

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the checkbox is not ticked, a toast is shown and the dialog stays open;
                // nothing is saved and no callback runs.
                if (!checkbox.isChecked()) {
                    ToastUtils.Companion.toastShortShow(activity, "请确认已阅读并完成勾选");
                    return;
                }
                // The flag is written before the dialog is dismissed and before quit runs, so a
                // caller that reads it inside quit already sees true.
                SPUtil.saveBoolean("pceggs_privacy", true);
                alertDialog.dismiss();
                callBack.quit();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                callBack.cancel();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                callBack.cancel();
            }
        });
        tv_tip_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                callBack.enter();
            }
        });
        return alertDialog;
    }

    /**
     * Follows the same rules as the notice dialog but at four fifths width and without the
     * checkbox, so the confirm button saves the flag and calls quit at once.
     */
    public static MyDialog cancelPrivacyDialog(Activity activity, CallBack callBack) {
        View view = View.inflate(activity, R.layout.dialog_cancel_privacy, null);
        MyDialog alertDialog = new MyDialog(activity, 0, 0, view, R.style.circle_dialog);
        alertDialog.setCancelable(false);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager m = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        int width = m.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
        // Example: 1080 / 5 = 216, and 216 * 4 gives 864 pixels.
        p.width = width / 5 * 4;
        alertDialog.getWindow().setAttributes(p);

        ImageView iv_close = view.findViewById(R.id.iv_close);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_tip_right = view.findViewById(R.id.tv_tip_right);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtil.saveBoolean("pceggs_privacy", true);
                alertDialog.dismiss();
                callBack.quit();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                callBack.cancel();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                callBack.cancel();
            }
        });
        tv_tip_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                callBack.enter();
            }
        });
        return alertDialog;
    }

    /**
     * Unlike the privacy dialogs, this one is sized and wired before it is shown, and it is not
     * returned, so callers cannot dismiss it themselves. Only the enter button closes it and
     * reports ok.
     */
    public static void showPermissions(Activity activity, PerssCallBack callback) {
        View view = View.inflate(activity, R.layout.dialog_permissions, null);
        MyDialog alertDialog = new MyDialog(activity, 0, 0, view, R.style.circle_dialog);
        alertDialog.setCancelable(false);
        // With both flags false, neither the back key nor an outside tap dismisses the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager m = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        int width = m.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
        p.width = width / 4 * 3;
        alertDialog.getWindow().setAttributes(p);
        TextView tv_enter = view.findViewById(R.id.tv_enter);
        tv_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                callback.ok();
            }
        });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }


    /**
     * Follows the same flow as showPermissions but with the result layout; the same
     * PerssCallBack.ok fires when enter is tapped.
     */
    public static void showPermissionsResult(Activity activity, PerssCallBack callback) {
        View view = View.inflate(activity, R.layout.dialog_permissions_result, null);
        MyDialog alertDialog = new MyDialog(activity, 0, 0, view, R.style.circle_dialog);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager m = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        int width = m.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
        p.width = width / 4 * 3;
        alertDialog.getWindow().setAttributes(p);
        TextView tv_enter = view.findViewById(R.id.tv_enter);
        tv_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                callback.ok();
            }
        });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Shows the update prompt; the download starts only from the update button. isForce hides the
     * close icon for the dialog's whole life, while a non-forced prompt loses its close icon only
     * once a download begins.
     */
    public static void downLoadSplashDialog(final Activity activity, final String url, String contentText, String versionText, final boolean isForce, final Lucky28DialogCallBack callBack, final DialogBack dialogBack) {
        // A null activity returns before anything is inflated, so no callback is ever invoked.
        if (activity == null) return;
        View view = View.inflate(activity, R.layout.dialog_down_load, null);
        final MyDialog alertDialog = new MyDialog(activity, 0, 0, view, R.style.circle_dialog);
        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager m = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        int width = m.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
        // Multiplying first keeps precision: 1085 * 9 = 9765, and dividing by 10 gives 976,
        // against 972 from the divide-first form used in the other dialogs.
        p.width = width * 9 / 10;
        alertDialog.getWindow().setAttributes(p);

        TextView tv_title = view.findViewById(R.id.tv_title);
        final TextView tv_update_now = view.findViewById(R.id.tv_update_now);
        LinearLayout ll_update_now = view.findViewById(R.id.ll_update_now);
        final ImageView ivSpread = view.findViewById(R.id.iv_close);
        TextView version = view.findViewById(R.id.tv_version);

        version.setText(String.format("V%s", versionText));
        ll_update_now.setVisibility(View.VISIBLE);
        // This overrides the setCancelable(true) above, so the back key never dismisses this
        // dialog. The key listener below still reports back presses to dialogBack.
        alertDialog.setCancelable(false);
        if (isForce) {
            ivSpread.setVisibility(View.GONE);
        }else {
            ivSpread.setVisibility(View.VISIBLE);
        }

        tv_title.setText(contentText);
        //点击关闭
        ivSpread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                callBack.leftClick();
            }
        });
        //立即更新
        tv_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isForce){
                    ivSpread.setVisibility(View.GONE);
                }
                // Disabling the button stops a second tap from starting a parallel download of the
                // same file; downLoadApp re-enables it on completion or error.
                tv_update_now.setEnabled(false);
                tv_update_now.setBackgroundResource(R.drawable.shape_update_new_trans);

                // The file name is the last path segment of the URL. With no slash, lastIndexOf
                // gives -1, so the whole URL is used.
                int i = url.lastIndexOf("/") + 1;
                String apkName = url.substring(i);
                // A name that contains no .apk anywhere is cut to its last 10 characters and given
                // the suffix: v2release123456 becomes ease123456.apk, while abc becomes abc.apk.
                if (!apkName.contains(".apk"))
                    apkName = apkName.length() > 10 ? (apkName.substring(apkName.length() - 10) + ".apk") : (apkName + ".apk");
                // The target is a fixed subfolder of the external storage root, and installAPK
                // later reads the download from this same path.
                final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "mqzy" + File.separator + apkName;
                downLoadApp(activity, apkName, filePath, url, tv_update_now);
            }
        });

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first ACTION_DOWN of a back press counts, so holding the key or
                // releasing it does not call dialogBack again. Returning false leaves the dialog's
                // own back handling in place.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialogBack.dialogBack();
                }
                return false;
            }
        });
    }


    /**
     * Starts one FileDownloader task that writes to path and shows its state on textView. The
     * callbacks only update that view, show a toast, or hand the finished file to installAPK.
     */
    private static void downLoadApp(final Activity activity, final String apkName, final String path, String url, final TextView textView) {
        // Progress is requested up to 100 times over the download, and the speed is recomputed at
        // most every 100 milliseconds.
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setCallbackProgressTimes(100)
                .setMinIntervalUpdateSpeed(100)
                .setListener(new FileDownloadSampleListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // A totalBytes of -1 gives no percentage to show, so the label falls back
                        // to the idle text.
                        if (totalBytes == -1) {
                            textView.setText("立即更新");
                        } else {
                            // Widening to long before multiplying keeps soFarBytes * 100 from
                            // overflowing an int on files over about 21 MB. Example: 512 of 2048
                            // bytes gives 51200 / 2048 = 25, shown as 25%.
                            int percent = (int) (Long.valueOf(soFarBytes) * 100 / Long.valueOf(totalBytes));

                            textView.setText("下载安装(" + percent + "%)");
                        }
                    }


                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        textView.setText("下载安装(100%)");
                        // The button is enabled again when a download completes or fails. Other
                        // outcomes leave it disabled with its last label.
                        textView.setEnabled(true);
                        // path is where the download was written, and apkName names the private
                        // copy that installAPK makes on API 24 and above.
                        installAPK(activity, new File(path), apkName);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // The button is enabled again so the download can be retried.
                        textView.setText("立即更新");
                        textView.setEnabled(true);
                        ToastUtils.Companion.toastShortShow(activity, "下载失败，请重试");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                    }

                }).start();
    }

    /**
     * Returns without any message when the file is missing or its signer check fails, so the
     * installer is never opened for such a file. Both branches add FLAG_ACTIVITY_NEW_TASK, which
     * lets a non-activity context start the installer.
     */
    public static void installAPK(Context context, File file, String apkName) {
        if (!file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
            // 复制到应用私有目录，再通过 FileProvider 暴露
            File dir = new File(context.getFilesDir().getPath() + "/downloads");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String path = dir.getPath() + "/" + apkName;
            // The signer check runs on the copy rather than on the download, so the file handed to
            // the installer is the one that was checked.
            copyFile(file.getPath(), path);
            if (!matchesInstalledSigner(context, path)) return;
            // The authority string must equal the provider authority declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, "com.dalvovia.android.fileprovider", new File(path));//在AndroidManifest中的android:authorities值
            // The read grant lets the installer, which runs in another app, open this content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            if (!matchesInstalledSigner(context, file.getPath())) return;
            // Below API 24, a plain file URI to the downloaded file is passed directly, without
            // copying.
            uri = Uri.parse("file://" + file.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, names the same package as the running app, and
     * carries exactly the same set of signatures as the installed app. Comparing as sets ignores
     * order and duplicates, so [A, B] matches [B, A]. Any exception yields false.
     */
    private static boolean matchesInstalledSigner(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // An archive that cannot be parsed gives null here, and a different package name fails
            // the check before any signatures are compared.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Nothing is copied and no error is raised if the source is missing. An existing destination
     * is overwritten. On an error the destination is removed, so no partial or stale copy is
     * installed.
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int byteSum;
            int byteRead;
            File oldFile = new File(oldPath);
            if (oldFile.exists()) {
                InputStream Input = new FileInputStream(oldPath);
                FileOutputStream Output = new FileOutputStream(newPath);
                // The loop copies in chunks of 1444 bytes. byteSum only feeds the printed running
                // total, for example 1444, 2888, 3000 for a 3000-byte file when each read fills
                // the buffer.
                byte[] buffer = new byte[1444];
                byteSum = 0;
                while ((byteRead = Input.read(buffer)) != -1) {
                    byteSum += byteRead;
                    System.out.println(byteSum);
                    Output.write(buffer, 0, byteRead);
                }
                Input.close();
                Output.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            new File(newPath).delete();
        }
    }

    /**
     * Shows a one-button notice at four fifths width and returns it. If leftConfirmShow is true,
     * the back key cannot dismiss it; if false, back dismisses it after dialogBack has been
     * notified on key down.
     */
    public static MyDialog noticeDialog(final Activity activity, String title, boolean leftConfirmShow, final Lucky28DialogCallBack callBack, final DialogBack dialogBack) {
        View view = View.inflate(activity, R.layout.dialog_notice, null);
        final MyDialog alertDialog = new MyDialog(activity, 0, 0, view, R.style.circle_dialog);
        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager m = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        int width = m.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
        p.width = width / 5 * 4;
        alertDialog.getWindow().setAttributes(p);

        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_update_now = view.findViewById(R.id.tv_update_now);
        LinearLayout ll_update_now = view.findViewById(R.id.ll_update_now);

        if (leftConfirmShow) {
            alertDialog.setCancelable(false);
        } else {
            alertDialog.setCancelable(true);
        }
        tv_title.setText(title.replace("\\n", "\n"));
        tv_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single button dismisses the dialog and reports leftClick, the same callback
                // the update dialog's close icon uses.
                alertDialog.dismiss();
                callBack.leftClick();
            }
        });

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialogBack.dialogBack();
                }
                return false;
            }
        });
        return alertDialog;
    }


    /**
     * leftClick is what this file's dialogs report when the update prompt is closed or a notice is
     * confirmed.
     */
    public interface Lucky28DialogCallBack {
        void leftClick();

        void rightClick();
    }

    /**
     * Receives back-key presses from the update and notice dialogs, whether or not the dialog then
     * closes.
     */
    public interface DialogBack {
        void dialogBack();

    }

    /**
     * ok is reported once, when a permission dialog's enter button closes it.
     */
    public interface PerssCallBack {
        void ok();

    }


    /**
     * cancel comes from the cancel button or the close icon, enter from the right-hand tip text,
     * and quit from confirmation after the privacy flag is saved.
     */
    public interface CallBack {
        void cancel();

        void enter();

        void quit();
    }
}
