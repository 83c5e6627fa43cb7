/*
 * One-time rating prompt built on an AlertDialog with a custom layout. show does nothing once
 * AppHelper records the prompt as shown. Otherwise it sets that record first, logs an event,
 * displays the dialog and wires the cancel, unlike, like and head-image views. Like and head image
 * open the app's own store page; like, unlike and head image all mark a comment as given. Every
 * click ends in dismiss, and the dismiss listener then reports onDialogDismiss.
 */
package com.norvomex.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.data.AppHelper;
import com.norvomex.ui.R;
import com.norvomex.ui.gif.GifImageView;

/**
 * 好评弹框展示
 */

public class RatingDialog {
  private Context context;
  private Dialog dialog;
  private View rootView;
  private ImageView cancelView;
  private TextView unlikeView;
  private ImageView goodView;
  private GifImageView headImage;
  private TextView contentView;
  private RatingListener listener;

  /**
   * Cancel calls the listener, logs and dismisses, but does not mark a comment as given.
   */
  private View.OnClickListener cancelClick = new View.OnClickListener() {
    @Override public void onClick(View v) {
      if (listener != null) {
        listener.onCancel(RatingDialog.this);
      }
      AppHelper.trackEvent("取消点击次数","", "", 1);
      dismiss();
    }
  };

  /**
   * Unlike still marks a comment as given, just as like does, but does not open the store.
   */
  private View.OnClickListener unlikeClick = new View.OnClickListener() {
    @Override public void onClick(View v) {
      if (listener != null) {
        listener.onEvaluation(RatingDialog.this, false);
      }
      AppHelper.setHaveComment(context, true);
      AppHelper.trackEvent("不喜欢点击次数","", "", 1);
      dismiss();
    }
  };

  private View.OnClickListener likeClick = new View.OnClickListener() {
    @Override public void onClick(View v) {
      if (listener != null) {
        listener.onEvaluation(RatingDialog.this, true);
      }
      AppHelper.setHaveComment(context, true);
      AppHelper.openInStore(context,context.getPackageName());
        AppHelper.trackEvent("喜欢点击次数","", "", 1);
        dismiss();
    }
  };

  /**
   * Runs after any dismissal, including one started by the click handlers, so onDialogDismiss
   * comes after onCancel or onEvaluation. The dismiss() inside does nothing by then, because the
   * dialog is no longer showing.
   */
  private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
    @Override public void onDismiss(DialogInterface dialog) {
      if (listener != null) {
        listener.onDialogDismiss(RatingDialog.this);
      }
      dismiss();
    }
  };

  public interface RatingListener {
    /**
     * 好评弹框消失回调
     *
     * 表示用户已经评价了，或者点击了取消
     *
     * @param dialog
     */
    void onDialogDismiss(RatingDialog dialog);

    /**
     * 点击取消按钮回调
     * @param dialog
     */
    void onCancel(RatingDialog dialog);

    /**
     ** 点击是否喜欢回调
     *
     * @param dialog
     * @param like true：喜欢
     */
    void onEvaluation(RatingDialog dialog, boolean like);
  }

  public RatingDialog(Context context) {
    this.context = context;
  }

  /**
   * 展示好评弹框，一个app 只展示一次
   *
   * @return
   */
  public RatingDialog show() {
    // The shown flag is set before the dialog appears. Later calls, even on new instances, return
    // without showing anything and leave dialog null.
    if (!AppHelper.isEvaluationDialogShown(context)) {
      AppHelper.setEvaluationDialogShown(context, true);
        AppHelper.trackEvent("好评界面展示次数","", "", 1);
        dialog = new AlertDialog.Builder(context).create();
      // show() comes first so that the content set on the window below replaces the AlertDialog's
      // default content.
      dialog.show();

      Window window = dialog.getWindow();

      rootView =
          LayoutInflater.from(context).inflate(R.layout.ivy_module_ivyui_five_star_rating, null);

      WindowManager.LayoutParams params =
          new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.WRAP_CONTENT);
      window.setContentView(rootView, params);
      // A transparent window background leaves only the layout's own drawing visible.
      window.setBackgroundDrawableResource(android.R.color.transparent);

      cancelView = rootView.findViewById(R.id.ivy_module_ivyui_five_star_rating_cancel);
      unlikeView = rootView.findViewById(R.id.ivy_module_ivyui_five_star_rating_unlike);
      goodView = rootView.findViewById(R.id.ivy_module_ivyui_five_star_rating_good);
      headImage = rootView.findViewById(R.id.ivy_module_ivyui_evaluationHeadImage);
      contentView = rootView.findViewById(R.id.ivy_module_ivyui_content);

        // The head image skips the onCancel and onEvaluation callbacks. The listener hears only
        // onDialogDismiss, through the dismiss listener.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.trackEvent("五星区域点击次数","", "", 1);
                AppHelper.setHaveComment(context, true);
                AppHelper.openInStore(context, context.getPackageName());
                dismiss();
            }
        });

      cancelView.setOnClickListener(cancelClick);
      unlikeView.setOnClickListener(unlikeClick);
      goodView.setOnClickListener(likeClick);
      dialog.setOnDismissListener(dismissListener);
    }
    return this;
  }

  /**
   * dismiss the dialog
   */
  public void dismiss() {
    // Guards the case where show never built a dialog and the case where it is already dismissed.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public void setListener(RatingListener listener) {
    this.listener = listener;
  }
}
