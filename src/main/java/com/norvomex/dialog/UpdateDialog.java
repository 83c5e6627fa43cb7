/*
 * Update prompt built on an AlertDialog with a custom layout, shown again on every call to show.
 * show must run before setBtnText and setContentText, because it looks up the views they use. The
 * setters return this for chaining. Update opens the app's store page and calls onUpdate; cancel
 * calls onCancel; both then dismiss.
 */
package com.norvomex.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.data.AppHelper;
import com.norvomex.ui.R;

/**
 * 升级弹框提示，可设置弹框内容
 */

public class UpdateDialog {
  private Context context;
  private Dialog dialog;
  private TextView contentText;
  private ImageView headImage, btnImage;
  private TextView btnText;
  private UpdateListener listener;
    private ImageView cancelView;

    private View.OnClickListener updateClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // The store page opens only when a listener is set. With no listener, the update
            // button just dismisses.
            if (listener != null) {
                AppHelper.openInStore(context,context.getPackageName());
                listener.onUpdate(UpdateDialog.this);
            }
            dismiss();
        }
    };

    private View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (listener != null) {
                listener.onCancel(UpdateDialog.this);
            }
            dismiss();
        }
    };

  public interface UpdateListener {
    /**
     * 点击升级回调
     *
     * @param dialog
     */
    void onUpdate(UpdateDialog dialog);

    /**
     * 点击取消回调
     *
     * @param dialog
     */
    void onCancel(UpdateDialog dialog);
  }

  public UpdateDialog(Context context) {
    this.context = context;
  }

  /**
   * 展示升级弹框
   *
   * @return
   */
  public UpdateDialog show() {
        // Each call builds and shows a new dialog and overwrites the field, so dismiss only
        // reaches the latest one. It is shown first so the custom content set below takes over the
        // window.
        dialog = new AlertDialog.Builder(context).create();
    dialog.show();
    Window window = dialog.getWindow();
    // Width wraps the content and height fills the window.
    WindowManager.LayoutParams params =
        new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.MATCH_PARENT);

    View contentView =
        LayoutInflater.from(context).inflate(R.layout.ivy_module_ivyui_new_version, null);

    window.setContentView(contentView, params);
    window.setBackgroundDrawableResource(android.R.color.transparent);
    contentText = contentView.findViewById(R.id.ivy_module_ivyui_customerTypefaceTextView2);
    headImage = contentView.findViewById(R.id.ivy_module_ivyui_headImage);
    btnImage = contentView.findViewById(R.id.ivy_module_ivyui_btnImage);
    btnText = contentView.findViewById(R.id.ivy_module_ivyui_btnText);
    FrameLayout updateBtn = contentView.findViewById(R.id.ivy_module_ivyui_new_version_update);
        cancelView = contentView.findViewById(R.id.ivy_module_ivyui_new_version_cancel);

        updateBtn.setOnClickListener(updateClick);
        cancelView.setOnClickListener(cancelClick);
            return this;
        }

        /**
         * Needs show() to have run first; before that btnText is null.
         */
        public UpdateDialog setBtnText(int resId) {
            btnText.setText(resId);
            return this;
        }

        /**
         * Same rule as setBtnText: call only after show(), which sets contentText.
         */
        public UpdateDialog setContentText(int resId) {
            contentText.setText(resId);
            return this;
        }

        public UpdateDialog setListener(UpdateListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * dismiss the dialog
         */
        public void dismiss() {
            // Guards the case where show was never called and the case where the dialog is already
            // dismissed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
