/*
 * Parses cross-promotion JSON and shows at most one CrossPromotionDialog for a given ad position.
 * show rejects empty JSON, and selectAndShow parses it and picks a promotion. showPromotionDialog
 * puts the pick in the dialog's "cross_promotion" argument and shows it. Empty JSON, a null parse
 * result or a null or empty promotion list only logs and shows nothing.
 */
package com.norvomex.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.norvomex.data.AppHelper;
import com.norvomex.data.JsonParser;
import com.norvomex.entity.CrossPromotionData;

import java.util.List;

/**
 * Dialog show manager
 *
 * @see #show(FragmentActivity, String, String, CrossPromotionDialog.CrossPromotionListener)
 */

public class DialogManager {

    /**
     * show CrossPromotion dialog
     *
     * @param jsonData             cross promotion json data
     * @param adPosition           ad position matched against the promotion sequences
     * @param activity             activity context
     * @param crossPromotionListener cross promotion dialog display listener
     */
    public static final void show(FragmentActivity activity, String jsonData, String adPosition, CrossPromotionDialog.CrossPromotionListener crossPromotionListener) {
        // An empty or null string is only logged, and no dialog appears.
        if (TextUtils.isEmpty(jsonData)) {
            Log.e("DialogManager", "jsonData not can be null");
        } else {
            selectAndShow(activity, adPosition, jsonData, crossPromotionListener);
        }
    }

    /*选择弹框展示*/
    private static void selectAndShow(FragmentActivity activity, String adPosition, String jsonData, CrossPromotionDialog.CrossPromotionListener crossPromotionListener) {
        if (TextUtils.isEmpty(jsonData)) {
            Log.e("DialogManager", "defaultInstallPackage is null");
        } else {
            // A JSON string that does not map to CrossPromotionData gives null here, which is
            // logged in the next step.
            CrossPromotionData crossPromotionData = JsonParser.getInstance().fromJson(jsonData, CrossPromotionData.class);
            if (crossPromotionData == null) {
                Log.e("DialogManager", "crossPromotionData is null");
            } else {
                List<CrossPromotionData.CrossPromotion> crossPromotionList = crossPromotionData.crossPromotion;
                if (crossPromotionList == null) {
                    Log.e("DialogManager", "crossPromotionList is null");
                } else {
                    int size = crossPromotionList.size();
                    Log.e("DialogManager", "crossPromotionList size=" + size);
                    if (size == 0) {
                        Log.e("DialogManager", "crossPromotionList is empty");
                    } else {
                        boolean found = false;
                        for (CrossPromotionData.PromotionSequence ps : crossPromotionData.promotionSequence) {
                            // TextUtils.equals is null-safe, so a null adPosition matches only a null
                            // adPosition. Every matching position is tried in turn.
                            if (TextUtils.equals(adPosition, ps.adPosition)) {
                                found = true;
                                // For a matching position, indices are tried in sequence order.
                                // For each index, the first promotion with that index whose
                                // package is not installed is shown and the method returns.
                                // Example: with sequence [3, 1], if index 3's app is installed and
                                // index 1's is not, index 1 is shown.
                                for (int i : ps.sequence) {
                                    for (CrossPromotionData.CrossPromotion cp : crossPromotionList) {
                                        if (cp.index == i && !AppHelper.isAppInstalled(activity, cp.pkg)) {
                                            showPromotionDialog(activity, cp, crossPromotionListener);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // The fallback runs only when no position matched. If a position matched
                        // but every app in its sequence is installed, nothing is shown.
                        if (!found) {
                            //sequence not configured, recommend first not installed app
                            for (CrossPromotionData.CrossPromotion c : crossPromotionList) {
                                // Picks the first promotion in list order whose package is not
                                // installed. If all are installed, nothing is shown.
                                if (!AppHelper.isAppInstalled(activity, c.pkg)) {
                                    showPromotionDialog(activity, c, crossPromotionListener);
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * show corss promotion dialog
     *
     * @param activity
     * @param promotion 交叉推广数据
     */
    public static void showPromotionDialog(FragmentActivity activity, CrossPromotionData.CrossPromotion promotion, CrossPromotionDialog.CrossPromotionListener listener) {
        // A new dialog is made on each call. The promotion goes in the arguments bundle as a
        // Serializable, under the key the dialog reads in onViewCreated.
        CrossPromotionDialog crossPromotionDialog = new CrossPromotionDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cross_promotion", promotion);
        crossPromotionDialog.setArguments(bundle);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The listener is a plain field on this instance, not part of the arguments bundle.
        crossPromotionDialog.setListener(listener);
        // show adds the fragment with an empty tag and commits the given transaction.
        crossPromotionDialog.show(transaction, "");
    }

}
