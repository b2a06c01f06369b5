/*
 * Serves four orderings from one class, chosen by the kind given with its target: kind 0 defers to
 * a SortingFunction and kind 2 to any Function2, both reading the result as a Number cut to int by
 * intValue. Kind 1 orders the buttons of a MaterialButtonToggleGroup, and any other kind orders
 * camera output configs by their surface's container class.
 */
package unnamed;

import android.media.MediaCodec;
import android.view.ViewGroup;

import androidx.camera.core.Preview;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.internal.compat.workaround.SurfaceSorter;
import androidx.camera.core.streamsharing.StreamSharing;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.belvetec.ang.ui.AppPickerActivity;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public final class SortComparator implements Comparator {
    public final int kind;
    public final Object target;

    public SortComparator(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int kind = this.kind;
        Object target = this.target;

        switch (kind) {
            case 0:
                SortingFunction sortingFunction = (SortingFunction) target;
                int i = AppPickerActivity.sortOrder;
                return ((Number) sortingFunction.invoke(obj, obj2)).intValue();
            case 1:
                ViewGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) target;
                MaterialButton materialButton = (MaterialButton) obj;
                MaterialButton materialButton2 = (MaterialButton) obj2;
                // Unchecked before checked, since false sorts below true, then unpressed before
                // pressed, and only after both ties by position in the group.
                int compareTo = Boolean.valueOf(materialButton.isChecked()).compareTo(Boolean.valueOf(materialButton2.isChecked()));
                if (compareTo == 0 && (compareTo = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()))) == 0) {
                    // E.g. two checked, unpressed buttons at indexes 3 and 1 give
                    // Integer.compare(3, 1) = 1, so index 1 sorts first.
                    compareTo = Integer.compare(materialButtonToggleGroup.indexOfChild(materialButton), materialButtonToggleGroup.indexOfChild(materialButton2));
                }
                return compareTo;
            case 2:
                return ((Number) ((Function2) target).invoke(obj, obj2)).intValue();
            default:
                // Ranks by container class: Preview or StreamSharing rank 0, MediaCodec rank 2, anything else 1,
                // ascending. The difference stays within -2..2, so subtraction cannot overflow.
                SurfaceSorter codecSorter = (SurfaceSorter) target;
                SessionConfig.OutputConfig mediaCodecInfoHolder = (SessionConfig.OutputConfig) obj;
                SessionConfig.OutputConfig mediaCodecInfoHolder2 = (SessionConfig.OutputConfig) obj2;
                // A null target throws here before any ranking.
                codecSorter.getClass();
                int firstRank;
                Class cls2 = mediaCodecInfoHolder.getSurface().getContainerClass();
                if (cls2 == MediaCodec.class) {
                    firstRank = 2;
                } else if (cls2 == Preview.class || cls2 == StreamSharing.class) {
                    firstRank = 0;
                } else {
                    firstRank = 1;
                }

                int secondRank;
                Class cls3 = mediaCodecInfoHolder2.getSurface().getContainerClass();
                if (cls3 == MediaCodec.class) {
                    secondRank = 2;
                } else if (cls3 == Preview.class || cls3 == StreamSharing.class) {
                    secondRank = 0;
                } else {
                    secondRank = 1;
                }
                // A MediaCodec output against a Preview output gives 2 - 0 = 2, so the MediaCodec
                // output sorts after it.
                return firstRank - secondRank;
        }
    }
}
