/*
 * Wraps the toast layout. It inflates the layout, then bind looks up the text view and returns an
 * object holding the root frame and that view. The same root view serves as both rootView and
 * container.
 */
package com.priveto.mercury.android.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priveto.mercury.android.sdk.R;

/**
 * ViewBinding 绑定类，用于 priveto_toast.xml 布局
 */
public final class PrivetoToastBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    public final FrameLayout container;
    public final TextView tvToast;

    private PrivetoToastBinding(
            @NonNull FrameLayout rootView,
            @NonNull FrameLayout container,
            @NonNull TextView tvToast
    ) {
        this.rootView = rootView;
        this.container = container;
        this.tvToast = tvToast;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivetoToastBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivetoToastBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates without attaching so that bind runs on the view first. Attaching is done by
        // hand below, so calling with attachToParent true and a null parent throws.
        View root = inflater.inflate(R.layout.priveto_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivetoToastBinding bind(@NonNull View view) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The labeled block sends a missing view to the single throw below, and id keeps the ID
        // that was looked up for the error message.
        missingId: {
            id = R.id.tv_toast;
            TextView tvToast = ViewBindings.findChildViewById(view, id);
            if (tvToast == null) {
                break missingId;
            }

            // Casts the root to FrameLayout, so a layout whose root is another view type fails
            // here with ClassCastException.
            return new PrivetoToastBinding((FrameLayout) view, (FrameLayout) view, tvToast);
        }
        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id)
        );
    }
}
