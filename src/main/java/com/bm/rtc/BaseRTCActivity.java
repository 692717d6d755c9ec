/*
 * Base activity for RTC screens. onCreate sets a transparent immersive bar, inflates a shell
 * layout, places the subclass's ViewBinding in its content container and calls initView. It then
 * requests camera and microphone permissions, or only the microphone when the "isVideo" extra is
 * false. initData and setListener run only after every requested permission is granted. On denial
 * a popup offers the app's settings page, and returning from it re-runs the same check; cancelling
 * calls permissionReject.
 */
package com.bm.rtc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.bm.rtc.databinding.ActRtcBaseBinding;
import com.bm.rtc.permission.PermissionDescription;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.lxj.xpopup.XPopup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * RTC模块基础Activity
 * 提供统一的权限处理、沉浸式状态栏设置等基础功能
 */
public abstract class BaseRTCActivity<VB extends ViewBinding> extends AppCompatActivity {
    /**
     * Registered during onCreate because registerForActivityResult must be called before the
     * activity is started.
     */
    private ActivityResultLauncher<Intent> openSettingsLauncher;

    protected ActRtcBaseBinding baseBind;
    protected VB mBindView;

    protected boolean isVideo = true;
    protected String rtcId;
    /**
     * Kept so the settings-result callback can repeat exactly the request made in onCreate. It is
     * null until onCreate sets it.
     */
    private IPermission[] perms;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置沉浸式状态栏
        ImmersionBar.with(this)
                .transparentBar()
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(true)
                .init();

        // 初始化权限设置结果监听器
        openSettingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The result code is ignored; permissions are rechecked because the user may
                    // have granted them on the settings screen.
                    if (perms != null) checkPermission(perms);
                }
        );

        // 保持屏幕常亮
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LayoutInflater inflater = getLayoutInflater();
        baseBind = ActRtcBaseBinding.inflate(inflater);
        setContentView(baseBind.getRoot());


        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        // Pushes the title bar below the status bar, since the transparent bar lets content draw
        // under it. Setting the margin before the first layout pass needs no requestLayout.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) baseBind.titleInclude.getRoot().getLayoutParams();
        params.topMargin = statusBarHeight;
        // A subclass override is tried first and reflection only when it returns null. Without
        // either, the activity cannot build its content, so it throws.
        mBindView = createViewBinding(inflater, baseBind.content);
        if (mBindView == null) mBindView = autoCreateViewBinding();
        if (mBindView == null) {
            throw new IllegalStateException("ViewBinding 创建失败，请检查 createViewBinding() 或泛型参数");
        }
        // The binding's root must not already have a parent here, or addView throws.
        baseBind.content.addView(mBindView.getRoot());

        initView();
        // The extras are read after initView, so initView still sees rtcId as null and isVideo at
        // its default of true.
        rtcId = getIntent().getStringExtra("rtcId");
        isVideo = getIntent().getBooleanExtra("isVideo",true);
        if( isVideo){
            perms = new IPermission[]{PermissionLists.getCameraPermission(), PermissionLists.getRecordAudioPermission()};
        }else{
            perms = new IPermission[]{PermissionLists.getRecordAudioPermission()};
        }
        checkPermission(perms);
    }

    /**
     * 检查必要权限
     */
    private void checkPermission(IPermission[] perms) {
        XXPermissions.with(this)
                .permissions(perms)
                .description(new PermissionDescription())
                .request((grantedList, deniedList) -> {
                    // Any single denied permission takes this branch, even if others in the
                    // request were granted.
                    if (!deniedList.isEmpty()) {
                        XXPermissions.isDoNotAskAgainPermissions(this, deniedList);
                        String msg = getString(R.string.rtc_permission_desc);
                        new XPopup.Builder(this)
                                .isDestroyOnDismiss(true)
                                .isTouchThrough(true)
                                .dismissOnBackPressed(false)
                                .asConfirm(getString(R.string.rtc_tip),
                                        msg,
                                        getString(R.string.rtc_cancel),
                                        getString(R.string.rtc_confirm),
                                        this::openAppSettings,
                                        this::permissionReject,
                                        false)
                                .show();
                    } else {
                        // Runs only when nothing was denied. Each later grant after returning from
                        // settings calls init again.
                        init();
                    }
                });
    }

    /**
     * 打开应用设置
     */
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        openSettingsLauncher.launch(intent);
    }

    private void init() {
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar style is reapplied on every resume, not only on creation.
        ImmersionBar.with(this)
                .transparentBar()
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(true)
                .init();
    }

    /**
     * 初始化视图 - 由子类实现
     */
    protected abstract void initView();

    /**
     * 初始化数据 - 由子类实现
     */
    protected abstract void initData();

    /**
     * 设置监听器 - 可选的子类实现
     */
    protected void setListener() {
        // 默认实现为空，子类可选择重写
    }

    @SuppressWarnings("unchecked")
    private VB autoCreateViewBinding() {
        try {
            // This yields a ParameterizedType only for a class that directly extends
            // BaseRTCActivity with a concrete argument, e.g. extends
            // BaseRTCActivity<ActRtcCallBinding>. A deeper or raw subclass returns null here.
            Type superClass = getClass().getGenericSuperclass();
            if (superClass instanceof ParameterizedType) {
                Type[] actualTypes = ((ParameterizedType) superClass).getActualTypeArguments();
                // If the argument is a type variable rather than a class, this cast throws and the
                // catch below returns null.
                Class<VB> viewBindingClass = (Class<VB>) actualTypes[0];
                // Generated bindings expose a static inflate(LayoutInflater), so the method is
                // invoked with a null target. The binding is created unattached, and onCreate adds
                // its root.
                java.lang.reflect.Method inflateMethod = viewBindingClass.getMethod("inflate", LayoutInflater.class);
                return (VB) inflateMethod.invoke(null, getLayoutInflater());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当用户拒绝必要权限时回调
     */
    protected void permissionReject() {
        // 子类可选择重写此方法
    }

    /**
     * The parent is passed for layout parameters only; an override should inflate without
     * attaching, because onCreate adds the root itself.
     */
    protected VB createViewBinding(LayoutInflater inflater, ViewGroup parent) {
        return null; // 默认让子类来创建
    }
}
