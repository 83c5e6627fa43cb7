/*
 * Dialog fragment that shows one cross-promotion taken from its "cross_promotion" argument: banner
 * text and app name in the chosen language, an icon and banner image, and install and cancel
 * buttons. onCreate sets the dim style, onResume sets the window size, and onViewCreated fills the
 * views and wires the buttons. Both buttons log a tracking event, dismiss the dialog and then call
 * the listener if one is set. Install also opens the promotion's url in the store.
 */
package com.norvomex.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.data.AppHelper;
import com.norvomex.entity.CrossPromotionData;
import com.norvomex.ui.R;

import java.util.Locale;

/**
 * 交叉推广弹框显示
 */

public class CrossPromotionDialog extends BaseDialogFragment {
  /**
   * Read from the arguments in onViewCreated, and read again later by the install click handler.
   */
  private CrossPromotionData.CrossPromotion promotion;

  private TextView nameText, contentText;

  private ImageView bannerView, iconView;

  private Button installButton;

  /**
   * Optional: it is checked for null before each callback.
   */
  private CrossPromotionListener listener;

  public interface CrossPromotionListener {

    /**
     * 当点击 install 按钮回调
     */
    void onInstall(CrossPromotionDialog dialog);

    /**
     * 当点击 cancel 按钮回调
     */
    void onCancel(CrossPromotionDialog dialog);
  }

  /**
   * 设置交叉推广监听
   */
  public void setListener(CrossPromotionListener listener) {
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.DimPanel);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View root =
        inflater.inflate(R.layout.ivy_module_ivyui_cross_promotion, container, false /*attachToRoot*/);
    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Width is 300dp converted to pixels for this screen, and height wraps the content.
    getDialog().getWindow().setLayout(AppHelper.dpToPx(getActivity(), 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void onViewCreated(View contentView, Bundle savedInstanceState) {
    super.onViewCreated(contentView, savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      promotion =
          (CrossPromotionData.CrossPromotion) arguments.getSerializable("cross_promotion");
    }
    // With no promotion the view stays as inflated: no text or images are set and no click
    // listeners are attached, so neither button reacts.
    if (promotion == null) {
      return;
    }
    AppHelper.trackEvent("交叉推广展示数", "", "", 1);
    contentText = contentView.findViewById(R.id.promotion_app_content);

    // Banner choice example: device language "fr" with entries [en, fr] picks fr, [de, en] picks
    // en, and [de] leaves null, so no text is added. An "en" entry is only a fallback, and a
    // language match ends the scan at once.
    CrossPromotionData.CrossPromotion.BannerContent bannerContent = null;
    String language = Locale.getDefault().getLanguage();
    // prefer the device language, fall back to "en"
    for (CrossPromotionData.CrossPromotion.BannerContent content : promotion.bannerContent) {
      Log.e("xyz", "lag=" + language);
      if (TextUtils.equals(content.lag, "en")) {
        bannerContent = content;
      }
      if (TextUtils.equals(language, content.lag)) {
        bannerContent = content;
        break;
      }
    }
    // The app name is chosen by the same language rule as the banner content.
    CrossPromotionData.CrossPromotion.AppName name = null;
    for (CrossPromotionData.CrossPromotion.AppName an : promotion.appName) {
      Log.e("xyz", "lag=" + language);
      if (TextUtils.equals(an.lag, "en")) {
        name = an;
      }
      if (TextUtils.equals(language, an.lag)) {
        name = an;
        break;
      }
    }
    // The lines are joined with a newline between them and none after the last: ["a","b"] appends
    // "a\nb" to whatever text the layout already holds.
    if (bannerContent != null && bannerContent.content != null) {
      int size = bannerContent.content.size();
      for (int i = 0; i < size; i++) {
        contentText.append(bannerContent.content.get(i) + (i == size - 1 ? "" : "\n"));
      }
    }

    iconView = contentView.findViewById(R.id.promotion_app_icon);
    AppHelper.loadImage(getContext(), promotion.appIconUrl, iconView, R.mipmap.promotion_app_icon);

    bannerView = contentView.findViewById(R.id.promotion_bg);
    AppHelper.loadImage(getContext(), promotion.bannerUrl, bannerView, R.mipmap.promotion_img);

    nameText = contentView.findViewById(R.id.promotion_app_name);
    // With no name found, the layout's own text stays.
    if (name != null) {
      nameText.setText(name.content);
    }

    installButton = contentView.findViewById(R.id.promotion_app_install);
    installButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AppHelper.trackEvent("交叉推广install", "", "", 1);
        AppHelper.openInStore(getContext(), promotion.url);
        // The dialog is dismissed before the listener runs. The allowing-state-loss variant does
        // not throw if the activity state has already been saved.
        dismissAllowingStateLoss();
        if (listener != null) {
          listener.onInstall(CrossPromotionDialog.this);
        }
      }
    });
    contentView.findViewById(R.id.promotion_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AppHelper.trackEvent("交叉推广close", "", "", 1);
        dismissAllowingStateLoss();
        if (listener != null) {
          listener.onCancel(CrossPromotionDialog.this);
        }
      }
    });
  }
}
