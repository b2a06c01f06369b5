package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.operations.OperationsActivity;
import com.benben.tuopeng.rocket.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Dialog buttons that act on one item. Kind 1: the "details" button of an operations notice opens
 * its detailUrl (target OperationsActivity, item AdItem); a failure to open is reported as
 * "open_failed". Kind 4: the share choice of a subscription row (target SubSettingHolder, item
 * SubscriptionItem): 0 shows the URL as a QR code, 1 copies it to the clipboard.
 */
public final class ActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object item;

    public ActionListener(int kind, Object target, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            OperationsActivity activity = (OperationsActivity) target;
            AdItem adItem = (AdItem) item;
            try {
                NetUtils.openUrl(activity, adItem.detailUrl);
            } catch (Exception e) {
                activity.reportOpenFailure("open_failed", adItem);
            }
            return;
        }
        SubSettingHolder holder = (SubSettingHolder) target;
        Context context = holder.context;
        String url = ((SubscriptionItem) item).url;
        if (which == 0) {
            ImageView image = new ImageView(context);
            image.setImageBitmap(qrCode(url, 800));
            new AlertDialog.Builder(context).setView(image).show();
        } else if (which == 1) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
            ToastUtils.show(context, R.string.toast_success);
        }
    }

    private static Bitmap qrCode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
