package com.norvomex.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Base of the module's dialogs.
 */
public class BaseDialogFragment extends DialogFragment {
}
