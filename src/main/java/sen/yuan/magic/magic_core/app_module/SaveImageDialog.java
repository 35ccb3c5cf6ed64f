/*
 * A bottom-anchored dialog that shows an image count with buttons to save, save all, or cancel.
 * newInstance stores the count in the fragment's arguments under PARAM_NUMBER, so it is kept when
 * the fragment is recreated. initContentView reads the count back, defaulting to 0, and wires the
 * buttons. Save and save-all call the optional OnClickListener and then dismiss; cancel only
 * dismisses. The listener is a plain field, so a recreated dialog has none until setListener is
 * called again.
 */
package sen.yuan.magic.magic_core.app_module;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import sen.yuan.magic.R;

public class SaveImageDialog extends BaseDialog {
    public static final String PARAM_NUMBER = "number";
    private OnClickListener listener;
    private int number = 0;

    public static SaveImageDialog newInstance(int number) {
        SaveImageDialog saveImageDialog = new SaveImageDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_NUMBER, number);
        saveImageDialog.setArguments(bundle);
        return saveImageDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_save_image;
    }

    @Override
    protected int getBgRes() {
        // Used as the window background, because this class keeps isBgFromSelf at its default of
        // true.
        return R.drawable.bg_white_corner_3;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        if (getArguments() != null) {
            number = getArguments().getInt(PARAM_NUMBER, 0);
        }
        TextView mSave = mRootLayout.findViewById(R.id.btnSave);
        TextView mNumber = mRootLayout.findViewById(R.id.tvNumber);
        TextView mCancel = mRootLayout.findViewById(R.id.btnCancel);
        LinearLayout mSaveAll = mRootLayout.findViewById(R.id.btnSaveAll);
        // A count of 3 shows as "(3张)".
        mNumber.setText("(" + number + "张)");

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, the button only dismisses the dialog.
                if (listener != null) {
                    listener.save();
                }
                dismiss();
            }
        });

        mSaveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.saveAll();
                }
                dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns this so the call can be chained, as in newInstance(n).setListener(l).show(manager,
     * tag).
     */
    public SaveImageDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getWidthMargin() {
        // With a zero margin and isWidthMatchScreen false, the computed width equals the full
        // screen width.
        return 0;
    }

    @Override
    protected boolean isAtBottom() {
        // Makes the window gravity BOTTOM, so the dialog sits at the bottom edge.
        return true;
    }

    public interface OnClickListener {
        void save();

        void saveAll();
    }
}
