package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

@Metadata(bv = {1, 0, 3}, d1 = "\u0000\u001c\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\u0010\r\n\u0000\n\u0002\u0010\b\n\u0000\u001a\u001c\u0010\u0000\u001a\u0004\u0018\u0001H\u0001\"\u0006\b\u0000\u0010\u0001\u0018\u0001*\u00020\u0002H\u0086\b\u00a2\u0006\u0002\u0010\u0003\u001a\f\u0010\u0004\u001a\u00020\u0005*\u0004\u0018\u00010\u0006\u001a\n\u0010\u0007\u001a\u00020\b*\u00020\u0002\u00a8\u0006\t", d2 = {"fromJson", "T", "", "(Ljava/lang/String;)Ljava/lang/Object;", "isNotEmpty", "", "", "parseRGBA", "", "app_upgradeRelease"}, k = 2, mv = {1, 4, 1})

public final class StringUtilsKt {
    public static final <T> T fromJson(String receiver) {
        Object result;
        Intrinsics.checkNotNullParameter(receiver, "$this$fromJson");
        try {
            Intrinsics.needClassReification();
            result = GsonUtils.fromJson(receiver, new TypeToken<T>() {
            }.getType());
        } catch (Exception e) {
            Logger2.logError("GsonUtils", "fromJson: ", e);
            result = null;
        }
        return (T) result;
    }

    public static final int parseRGBA(String str) {
        Intrinsics.checkNotNullParameter(str, "$this$parseRGBA");
        if (str.charAt(0) == '#') {
            String substring = str.substring(1);
            Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.String).substring(startIndex)");
            long value = Long.parseLong(substring, CharsKt.checkRadix(16));
            if (str.length() == 9) {
                // #RRGGBBAA: the trailing alpha byte moves to the front
                int color = (int) value;
                return Color.argb(Color.blue(color), Color.alpha(color), Color.red(color), Color.green(color));
            }
            return Color.parseColor(str);
        }
        throw new IllegalArgumentException("Unknown color");
    }

    public static final boolean isNotEmpty(CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence);
    }
}
